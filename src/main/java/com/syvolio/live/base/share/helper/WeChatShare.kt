/*
 * Shares a web page to a WeChat chat or to WeChat Moments. shareWebPage chooses a thumbnail and
 * hands it to sendWebPage. The thumbnail is loaded from the builder's thumb URL at the small
 * square width, or decoded from the placeholder resource when there is no thumb. sendWebPage
 * builds the page object, the message and the request, then sends them through the WeChat API
 * returned by NetworkClient. isTimeLine selects both the Moments scene and the Moments URL
 * variant; otherwise the chat scene and chat URL are used.
 */
package com.syvolio.live.base.share.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvolio.live.base.imageloader.ImageLoaderUtil
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.ImageSizeConstants
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

object WeChatShare : IShare {

    override fun shareWebPage(shareBuilder: ShareBuilder) {
        if (shareBuilder.thumb != null) {
            // If there is a thumb but no activity, nothing is sent at all.
            shareBuilder.activity?.also {
                val keyUrl = shareBuilder.thumb!!.getUrl(ImageSizeConstants.SQUARE_SMALL_SIZE.width)
                // Sending waits inside the load callback, so it happens only once the image loader
                // delivers a bitmap.
                ImageLoaderUtil.loadBitmap(it, keyUrl) { bitmap ->
                    sendWebPage(shareBuilder, bitmap)
                }
            }
        } else {
            val bitmap = BitmapFactory.decodeResource(shareBuilder.activity?.resources, shareBuilder.thumbPlaceHolderResId)
            sendWebPage(shareBuilder, bitmap)
        }
    }

    private fun sendWebPage(builder: ShareBuilder, byteResult: Bitmap?) {
        val webpage = WXWebpageObject()
        if (builder.isTimeLine) {
            webpage.webpageUrl = builder.shareUrl(SharePlatform.WechatMoments)
        } else {
            webpage.webpageUrl = builder.shareUrl(SharePlatform.Wechat)
        }
        val msg = WXMediaMessage()
        msg.setThumbImage(byteResult)
        msg.mediaObject = webpage
        msg.description = builder.description

        val req = SendMessageToWX.Req()
        req.message = msg
        // The current time in milliseconds serves as the transaction id, so two requests made in
        // the same millisecond share an id.
        req.transaction = System.currentTimeMillis().toString()

        // Moments only shows the title, so the description is appended to it
        if (builder.isTimeLine) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            msg.title = builder.title + builder.description
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession
            msg.title = builder.title.toString()
        }
        // If no API instance is returned, the request is dropped without any notice.
        NetworkClient.getWeChatApi(builder.activity)?.sendReq(req)
    }
}
