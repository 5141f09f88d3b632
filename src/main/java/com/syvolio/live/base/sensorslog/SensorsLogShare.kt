/*
 * Reports the three steps of sharing: tapping the share button, picking a share channel, and the
 * share's outcome. ShareContent and ShareType map each kind of content and each channel to the
 * label that is sent. All three functions write the same content and owner keys, then add the
 * channel and the result as the flow moves on, and send through SensorsDataHelper.trackEvent. No
 * state is kept, so the events only line up if the caller passes matching values to each step.
 */
package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

object SensorsLogShare {


    /**
     * content is the label sent as content_type; five kinds of content are defined.
     */
    enum class ShareContent(val content: String) {
        // 分享内容目前分为视频、图片、网页、主页、直播
        ShareContentVideo("视频"),
        ShareContentImage("图片"),
        ShareContentWeb("网页"),
        ShareContentProfile("主页"),
        ShareContentLiveShow("直播")
    }

    /**
     * type is the label sent as share_type, with one per channel, including opening in a browser
     * and copying the link.
     */
    enum class ShareType(val type: String) {
        //微博 微信好友 微信朋友圈  QQ  QQ空间  浏览器打开  复制链接
        ShareTypeWeiBo("微博"),
        ShareTypeWeChat("微信好友"),
        ShareTypeWeChatTimeLine("朋友圈"),
        ShareTypeQQ("QQ"),
        ShareTypeQQZone("QQ空间"),
        ShareTypeWeb("浏览器打开"),
        ShareTypeCopyUrl("复制链接")
    }

    /**
     * 用户点击分享按钮后上报
     *
     * @param content 分享内容，视频、图片、网页、主页、直播
     * @param contentId 分享的内容id
     * @param ownerId 发布内容的用户id
     * @param ownerNickName 发布内容的用户昵称
     */
    fun shareClick(
        content: ShareContent?,
        contentId: String,
        ownerId: String?,
        ownerNickName: String?
    ) {
        try {
            val jsonObject = JSONObject()
            // The escaped dollar writes a literal $is_first_time key set to true; shareSuccess
            // adds it too, but shareMethod does not.
            jsonObject.put("\$is_first_time", true)
            // A null content resolves to null and removes content_type from the event.
            jsonObject.put("content_type", content?.content)
            // contentId is required here but nullable in shareMethod and shareSuccess.
            jsonObject.put("content_id", contentId)
            jsonObject.put("owner_id", ownerId)
            jsonObject.put("owner_nick_name", ownerNickName)
            SensorsDataHelper.trackEvent("ShareClick", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 用户点击分享选项后上报
     *
     * @param content 分享内容，视频、图片、网页、主页、直播
     * @param contentId 分享的内容id
     * @param ownerId 发布内容的用户id
     * @param ownerNickName 发布内容的用户昵称
     * @param type 分享内容的分享类型
     */
    fun shareMethod(
        content: ShareContent?,
        contentId: String?,
        ownerId: String?,
        ownerNickName: String?,
        type: ShareType?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content_type", content?.content)
            jsonObject.put("content_id", contentId)
            jsonObject.put("owner_id", ownerId)
            jsonObject.put("owner_nick_name", ownerNickName)
            // A null type removes share_type, so the channel is missing from the event.
            jsonObject.put("share_type", type?.type)
            SensorsDataHelper.trackEvent("ShareMethod", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 当分享结束以后上报
     *
     * @param content 分享内容，视频、图片、网页、主页、直播
     * @param contentId 分享的内容id
     * @param ownerId 发布内容的用户id
     * @param ownerNickName 发布内容的用户昵称
     * @param type 分享内容的分享类型
     * @param isSuccess 是否分享成功
     * @param failReason 分享失败原因
     */
    fun shareSuccess(
        content: ShareContent?,
        contentId: String?,
        ownerId: String?,
        ownerNickName: String?,
        type: ShareType?,
        isSuccess: Boolean,
        failReason: String?
    ) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("\$is_first_time", true)
            jsonObject.put("content_type", content?.content)
            jsonObject.put("content_id", contentId)
            jsonObject.put("owner_id", ownerId)
            jsonObject.put("owner_nick_name", ownerNickName)
            jsonObject.put("share_type", type?.type)
            // is_success is always sent, while fail_reason is left out whenever it is null, as on
            // a successful share.
            jsonObject.put("is_success", isSuccess)
            jsonObject.put("fail_reason", failReason)
            SensorsDataHelper.trackEvent("ShareSuccess", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
