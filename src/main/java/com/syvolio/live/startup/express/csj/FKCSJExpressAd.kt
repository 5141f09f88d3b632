/*
 * Base for template ads that creates the SDK's TTVfNative from the activity, builds the request
 * slot from the subclass's adId and price, and sends SDK click, render and dislike callbacks to an
 * FKExpressAdDelegate. A subclass calls load() to get vfNative, requests with buildSlot(), stores
 * the returned object in ntExpressObject, then calls bindListeners before rendering. destroy()
 * releases that object and clears both fields.
 */
package com.syvolio.live.startup.express.csj

import android.app.Activity
import android.util.Log
import android.view.View
import com.bykv.vk.openvk.TTAppDownloadListener
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTVfDislike
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot
import com.syvolio.live.base.extension.pxToDp
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.startup.express.FKBaseExpressAd
import com.syvolio.live.startup.express.FKExpressAdDelegate
import com.syvolio.live.startup.express.createTTVfNative

abstract class FKCSJExpressAd(private val activity: Activity?, private val delegate: FKExpressAdDelegate): FKBaseExpressAd() {

    /**
     * Null until load() runs. It stays null when activity is null, and then no request can be
     * made.
     */
    var vfNative: TTVfNative? = null
        private set

    /**
     * Set by the subclass once an ad arrives. Each bind method acts on the object held here when
     * it is called, and does nothing while it is null.
     */
    var ntExpressObject: TTNtExpressObject? = null

    override fun load() {
        vfNative = activity?.let {
            it.createTTVfNative()
        }
    }

    override fun destroy() {
        // Clearing both fields after releasing the object turns later safe calls through them into
        // no-ops.
        ntExpressObject?.destroy()
        ntExpressObject = null
        vfNative = null
    }

    /**
     * Screen width in pixels turned into dp by pxToDp, because the slot's view size is given in
     * dp. Subclasses may override it to fit a narrower container.
     */
    open fun getExpressWidth(): Float = activity.getScreenWidth().pxToDp().toFloat()

    /**
     * One ad per request. The accepted view size is getExpressWidth() by price, both in dp,
     * and images are asked for at 640x320.
     */
    fun buildSlot(): VfSlot {
        return VfSlot.Builder()
            .setCodeId(adId) //广告代码
            .setSupportDeepLink(true)
            .setAdCount(1) //请求1条广告
            .setExpressViewAcceptedSize(getExpressWidth(), price) //期望模板广告view的size,单位dp
            .setImageAcceptedSize(640, 320)
            .build()
    }

    /**
     * Render failures reach delegate.onAdError just as load errors do. Render success hands the
     * rendered view to the delegate, and onShow only logs. The activity argument is only passed on
     * to the dislike setup.
     */
    fun bindListeners(activity: Activity?) {
        // 广告展示交互监听：点击、展现、渲染成功与失败
        ntExpressObject?.setExpressInteractionListener(object : TTNtExpressObject.ExpressNtInteractionListener {
            // 点击回调
            override fun onClicked(view: View?, type: Int) {
                Log.d("FKExpressAdUtil", "$providerType  onClicked    : $view, $type")
                delegate.onClicked()
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                Log.d("FKExpressAdUtil", "$providerType  onRenderFail error : $view, $message $code")
                delegate.onAdError(message, code)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                Log.d("FKExpressAdUtil", "$providerType  渲染成功 : $view, $width")
                delegate.onRenderSuccess(view)
            }

            // 展示回调
            override fun onShow(view: View?, type: Int) {
                Log.d("FKExpressAdUtil", "$providerType  onShow   : $view, $type")
            }
        })

        bindDislikeCallback(activity)
        // 下载回调
        if (ntExpressObject?.getInteractionType() == 4) {
            ntExpressObject?.setDownloadListener(object : TTAppDownloadListener {
                override fun onIdle() {
                    Log.d("FKExpressAdUtil", "$providerType  点击开始下载")
                }

                override fun onDownloadPaused(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
                    Log.d("FKExpressAdUtil", "$providerType  下载暂停，点击继续")
                }

                override fun onDownloadFailed(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
                    Log.d("FKExpressAdUtil", "$providerType  下载失败，点击重新下载 ")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    Log.d("FKExpressAdUtil", "$providerType  安装完成，点击图片打开")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    Log.d("FKExpressAdUtil", "$providerType  下载完成")
                }

                override fun onDownloadActive(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
                    Log.d("FKExpressAdUtil", "$providerType  下载中，点击暂停")
                }
            })
        }
    }

    /**
     * Choosing a dislike option reports onAdClosed with the option text. Cancel and refuse only
     * log, so the ad stays in place.
     */
    fun bindDislikeCallback(activity: Activity?) {
        ntExpressObject?.setDislikeCallback(activity, object : TTVfDislike.DislikeInteractionCallback {
            override fun onSelected(index: Int, options: String?) {
                Log.d("FKExpressAdUtil", "$providerType  点击 $options")
                delegate.onAdClosed(options)
            }

            override fun onCancel() {
                Log.d("FKExpressAdUtil", "$providerType  点击取消")
            }

            override fun onRefuse() {
                Log.d("FKExpressAdUtil", "$providerType  onRefuse")
            }
        })
    }
}
