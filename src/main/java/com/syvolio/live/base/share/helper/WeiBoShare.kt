/*
 * Shares a web page to Weibo through the Weibo SDK's share handler and reports how it went.
 * shareWebPage first checks that Weibo is installed and shows a toast if it is not. It then
 * creates and registers a fresh WbShareHandler in shareHandler, loads the thumbnail, and calls
 * sendMultiMessage. That method sends a message made of text, a web page and an optional image.
 * The result arrives later as an intent, which must be passed to handleResultIntent. There it goes
 * to the handler together with the listener, which reports to ShareManager and posts a
 * ShareResultEvent. shareHandler is cleared once a result is handled or when the sharing activity
 * is destroyed.
 */
package com.syvolio.live.base.share.helper

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvolio.live.R
import com.syvolio.live.base.imageloader.ImageLoaderUtil
import com.syvolio.live.base.network.model.ImageSizeConstants
import com.syvolio.live.base.view.FKToastView
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import org.greenrobot.eventbus.EventBus

object WeiBoShare : IShare {

    /**
     * Built on first use and shared by every share. Cancel and failure are passed to ShareManager
     * with a reason code.
     */
    private val listener by lazy {
        object : WbShareCallback {
            override fun onWbShareSuccess() {
                ShareManager.onShareResult(true)
                EventBus.getDefault().post(ShareResultEvent(true))
            }

            override fun onWbShareCancel() {
                ShareManager.onShareResult(false, "WB_SHARE_CANCEL")
                EventBus.getDefault().post(ShareResultEvent(false))
            }

            override fun onWbShareFail() {
                ShareManager.onShareResult(false, "WB_SHARE_FAIL")
                EventBus.getDefault().post(ShareResultEvent(false))
            }
        }
    }

    // Kept until the share result intent has been handled or its activity is destroyed
    private var shareHandler: WbShareHandler? = null

    override fun shareWebPage(shareBuilder: ShareBuilder) {
        if (!WbSdk.isWbInstall(shareBuilder.activity)) {
            FKToastView.showToast(shareBuilder.activity, R.string.please_install_weibo_client)
            return
        }

        shareHandler = null
        // This replaces any earlier handler, so a later handleResultIntent call only ever reaches
        // the newest share.
        shareHandler = WbShareHandler(shareBuilder.activity)
        // Tied to the activity before sending, so the handler is dropped if the activity dies
        // before any result comes back.
        releaseOnDestroy(shareBuilder.activity, shareHandler)
        shareHandler?.registerApp()

        if (shareBuilder.thumb != null) {
            shareBuilder.activity?.also {
                val keyUrl = shareBuilder.thumb!!.getUrl(ImageSizeConstants.SQUARE_SMALL_SIZE.width)
                ImageLoaderUtil.loadBitmap(it, keyUrl) { bitmap ->
                    sendMultiMessage(shareBuilder, bitmap)
                }
            }
        } else {
            val bitmap = BitmapFactory.decodeResource(shareBuilder.activity?.resources, shareBuilder.thumbPlaceHolderResId)
            sendMultiMessage(shareBuilder, bitmap)
        }
    }

    private fun releaseOnDestroy(activity: Activity?, handler: WbShareHandler?) {
        // With no activity, no callback is registered, and the handler stays until
        // handleResultIntent clears it.
        val app = activity?.application ?: return
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                // The callback fires for every activity in the app, so only the sharing activity
                // counts.
                if (a !== activity) return
                // Unregistering here stops the callback from staying attached to the application
                // forever.
                app.unregisterActivityLifecycleCallbacks(this)
                // The field is cleared only if no newer share has replaced this handler in the
                // meantime.
                if (shareHandler === handler) shareHandler = null
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    private fun sendMultiMessage(builder: ShareBuilder, byteResult: Bitmap?) {
        val weiboMsg = WeiboMultiMessage()
        val webpageObj = buildWebpageObject(builder, byteResult)
        weiboMsg.mediaObject = webpageObj
        val textObj = TextObject()
        // A null or empty description falls back to the share_description string resource.
        textObj.text = if (builder.description.isNullOrEmpty()) builder.activity?.getString(R.string.share_description) else builder.description
        weiboMsg.textObject = textObj

        // The image is attached only when a bitmap exists; the same bitmap also serves as the page
        // thumbnail.
        if (byteResult != null) {
            val imageObj = ImageObject()
            imageObj.setImageObject(byteResult)
            weiboMsg.imageObject = imageObj
        }
        // If the handler was cleared while the image loaded, for example because the activity was
        // destroyed, nothing is sent.
        shareHandler?.shareMessage(weiboMsg, true)
    }

    private fun buildWebpageObject(builder: ShareBuilder, byteResult: Bitmap?): WebpageObject {
        val mediaObject = WebpageObject()
        // Each page object gets a fresh GUID.
        mediaObject.identify = Utility.generateGUID()
        mediaObject.title = builder.title
        mediaObject.description = if (builder.description.isNullOrEmpty()) builder.activity?.getString(R.string.share_description) else builder.description
        mediaObject.setThumbImage(byteResult)
        mediaObject.actionUrl = builder.shareUrl(SharePlatform.Weibo)
        mediaObject.defaultText = builder.activity?.getString(R.string.share_default_text)
        return mediaObject
    }

    fun handleResultIntent(intent: Intent?) {
        // A result is handled at most once: the handler is cleared afterwards, so repeated calls
        // do nothing.
        shareHandler?.doResultIntent(intent, listener)
        shareHandler = null
    }
}
