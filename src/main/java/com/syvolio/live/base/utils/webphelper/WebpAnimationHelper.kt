package com.syvolio.live.base.utils.webphelper

import android.content.Context
import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.Log
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.ImageInfo

object WebpAnimationHelper {

    /**
     * 获取 webp的 DraweeController
     *
     * @param autoPlay 是否自动播放
     */
    fun getWebpController(url: String?, autoPlay:Boolean, loopForever:Boolean, onDrawableCount: ((Long) -> Unit)? = null,
                          onFailure: (() -> Unit)? = null): DraweeController? {

        // A null or empty url yields no controller.
        if (url.isNullOrEmpty()) return null

        return Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(autoPlay).apply {
            setControllerListener(object : BaseControllerListener<ImageInfo>(){


                // Both failure overrides invoke onFailure.
                override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                    super.onIntermediateImageFailed(id, throwable)
                    Log.d("WebpAnimationHelper", "getWebpController onIntermediateImageFailed")
                    onFailure?.invoke()
                }

                override fun onRelease(id: String?) {
                    super.onRelease(id)
                    Log.d("WebpAnimationHelper", "getWebpController onRelease")
                }

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    super.onFinalImageSet(id, imageInfo, animatable)
                    Log.d("WebpAnimationHelper", "getWebpController onFinalImageSet")
                    // Only animated drawables get the loop count, the frame-count callback and the
                    // manual start.
                    if (animatable is AnimatedDrawable2){
                        animatable.animationBackend?.let {
                            // Int.MAX_VALUE stands in for looping forever, and 1 plays once.
                            animatable.setAnimationBackend(LoopCountModifyingBackend(it, if ( loopForever) Int.MAX_VALUE else 1))
                        }
                        onDrawableCount?.invoke(animatable.loopDurationMs)

                        if (!autoPlay){
                            animatable.start()
                        }
                    }
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    Log.d("WebpAnimationHelper", "getWebpController onFailure id:$id throwable:$throwable")
                    onFailure?.invoke()
                }


            })
        }.build()
    }


    fun buildResourceUri(context: Context, resId:Int): String {
        return "android.resource://"
                .plus(context.resources.getResourcePackageName(resId))
                .plus("/")
                .plus(context.resources.getResourceTypeName(resId))
                .plus("/")
                .plus(context.resources.getResourceEntryName(resId))
    }
}
