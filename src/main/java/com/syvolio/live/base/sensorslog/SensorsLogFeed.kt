package com.syvolio.live.base.sensorslog

import org.json.JSONException
import org.json.JSONObject

/**
 * Every report builds one JSONObject of properties and passes it to SensorsDataHelper.trackEvent
 * under a fixed event name. A null value given to JSONObject.put removes the key, so null
 * arguments leave that property out of the event rather than sending a JSON null.
 */
object SensorsLogFeed {

    /**
     * @param feedcardUrl 广告图地址
     * @param postId feed贴id
     */
    fun reportFeedcardClick(
        feedcardUrl: String?,
        postId: String
    ) {
        // Only JSONException is caught. When it occurs the event is dropped and only the stack
        // trace is printed, so a failing report never reaches the caller. Any other exception
        // still propagates.
        try {
            val properties = JSONObject()
            properties.put("feedcard_url", feedcardUrl)
            properties.put("post_id", postId)
            SensorsDataHelper.trackEvent("FeedcardClick", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param feedcardUrl 广告图地址
     * @param postId feed贴id
     */
    fun reportFeedcardShow(
        feedcardUrl: String?,
        postId: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("feedcard_url", feedcardUrl)
            properties.put("post_id", postId)
            SensorsDataHelper.trackEvent("FeedcardShow", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param hashTagUrl hashtag图片地址
     * @param hashTagName hashtag名称
     */
    fun reportHashtagClick(
        hashTagUrl: String,
        hashTagName: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("hashtag_url", hashTagUrl)
            properties.put("hashtag_name", hashTagName)
            SensorsDataHelper.trackEvent("HashtagClick", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param sponsorUrl 广告图地址
     * @param postId feed贴id
     */
    fun reportSponsorClick(
        sponsorUrl: String?,
        postId: String
    ) {
        // A click with no sponsor URL is not tracked at all. This differs from reportSponsorShow,
        // which still sends the event without the sponsor_url key.
        if (sponsorUrl == null) return
        try {
            val properties = JSONObject()
            properties.put("sponsor_url", sponsorUrl)
            properties.put("post_id", postId)
            SensorsDataHelper.trackEvent("SponsorClick", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param sponsorUrl 广告图地址
     * @param postId feed贴id
     */
    fun reportSponsorShow(
        sponsorUrl: String?,
        postId: String
    ) {
        try {
            val properties = JSONObject()
            // A null sponsorUrl only leaves out sponsor_url. The show event is still sent with
            // post_id.
            properties.put("sponsor_url", sponsorUrl)
            properties.put("post_id", postId)
            SensorsDataHelper.trackEvent("SponsorShow", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param publishMethod 文件上传方式：前置相机拍摄/后置相机拍摄/从手机相册选取
     * @param feedId 发布流ID
     * @param feedType 发布流类型（图文、分享链接、vip分享链接）
     * @param publishPosition 文件发布位置：feed发布按钮/每日分享/profile页
     * @param hashtagName 流中hashtag
     * @param descriptionLength 流文字描述长度
     * @param poi 是否上传POI
     * @param poiMethod poi从照片导入或手动添加
     * @param photoNum 总照片数量
     * @param photoScale 照片选取时长比例：2:3/3:4/9:16/1:1
     * @param isSuccess 该条文件上传是否成功
     * @param failReason 文件上传失败原因
     */
    fun reportPublishFeed(
        publishMethod: String,
        feedId: String?,
        feedType: String,
        publishPosition: SensorPosition,
        hashtagName: String?,
        descriptionLength: Int,
        poi: String?,
        poiMethod: String?,
        photoNum: Int,
        photoScale: String?,
        isSuccess: Boolean,
        failReason: String?
    ) {
        try {
            val properties = JSONObject()
            properties.put("publish_method", publishMethod)
            // feedId is nullable here, for example when the publish failed. In that case feed_id
            // is simply missing from the event.
            properties.put("feed_id", feedId)
            properties.put("feed_type", feedType)
            properties.put("publish_position", publishPosition.value)
            properties.put("hashtag_name", hashtagName)
            properties.put("description_length", descriptionLength)
            properties.put("poi", poi)
            properties.put("poi_method", poiMethod)
            properties.put("photo_num", photoNum)
            properties.put("photo_scale", photoScale)
            properties.put("is_success", isSuccess)
            properties.put("fail_reason", failReason)
            SensorsDataHelper.trackEvent("PublishFeed", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param authorId 被点赞的作者ID
     * @param feedId 点赞的feedID
     * @param feedType 点赞流类型（图文、分享链接、vip分享链接）
     * @param relationship 点赞者和被点赞者关系（互关、正向、反向、未关注）
     * @param likeMethod 点赞方式：单击/双击/点击头像右下角按钮
     * @param position 点赞位置（更多/悬浮按钮）
     * @param uniqueId 流维度的唯一标识
     * @param hashtagName 流中hashtag
     * @param likeFeedSource 点赞源
     * @param map match属性
     * @param scene 操作场景
     */
    fun reportLikeFeed(
        authorId: String,
        feedId: String,
        feedType: String,
        relationship: String,
        likeMethod: String,
        position: SensorPosition?,
        uniqueId: String,
        hashtagName: String?,
        likeFeedSource: SensorPosition?,
        map: Map<String, Any?>?,
        scene: SensorScene?
    ) {
        try {
            val properties = JSONObject()
            // Match properties are written first. Because put replaces an existing mapping, any
            // fixed key below with the same name overrides the value taken from the map.
            SensorsLogMatch.putMatchProperties(properties, map)
            properties.put("author_id", authorId)
            properties.put("feed_id", feedId)
            properties.put("feed_type", feedType)
            properties.put("relationship", relationship)
            properties.put("like_method", likeMethod)
            // position, likeFeedSource and scene are optional. Each one's key is sent only when it
            // is non-null.
            properties.put("like_position", position?.value)
            properties.put("unique_id", uniqueId)
            properties.put("hashtag_name", hashtagName)
            properties.put("like_feed_source", likeFeedSource?.value)
            properties.put("operation_scene", scene?.value)
            SensorsDataHelper.trackEvent("LikeFeed", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param authorId 作者ID
     * @param feedId feedID
     * @param feedType feed类型
     * @param uniqueId 流维度的唯一标识
     * @param poi 流中POI属性
     * @param clickPoiPosition feed流卡片内点击POI跳转地图：图片上Tag/下方信息条
     * @param clickPoiSource POI热区点击入口
     */
    fun reportPoiClick(
        authorId: String?,
        feedId: String?,
        feedType: String?,
        uniqueId: String?,
        poi: String?,
        clickPoiPosition: SensorPosition,
        clickPoiSource: SensorPosition
    ) {
        // Nothing is sent unless both authorId and feedId are present. feedType, uniqueId and poi
        // may still be null, and their keys are then omitted.
        if (authorId == null || feedId == null) return
        try {
            val properties = JSONObject()
            properties.put("author_id", authorId)
            properties.put("feed_id", feedId)
            properties.put("feed_type", feedType)
            properties.put("unique_id", uniqueId)
            properties.put("poi", poi)
            properties.put("click_poi_position", clickPoiPosition.value)
            properties.put("click_poi_source", clickPoiSource.value)
            SensorsDataHelper.trackEvent("POIClick", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param feedId 视频流ID
     */
    fun reportFeedVidCompleteDisplay(
        feedId: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("feed_id", feedId)
            SensorsDataHelper.trackEvent("FeedVidCompleteDisplay", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param listType 流列表
     * @param duration 当前feed贴在列表的停留时长
     */
    fun reportFeedListDuration(
        listType: String,
        duration: Int
    ) {
        try {
            val properties = JSONObject()
            properties.put("list_type", listType)
            properties.put("event_duration", duration)
            SensorsDataHelper.trackEvent("FeedListDuration", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param authorId 被评论的作者ID
     * @param feedId 评论的feedID
     * @param feedType 评论流类型（图文、分享链接、vip分享链接）
     * @param relationship 评论者和被评论者关系（互关、正向、反向、未关注）
     * @param replyUserId 是否回复评论
     * @param commentPosition 评论入口
     * @param uniqueId 流维度的唯一标识
     * @param hashtagName 流中hashtag
     * @param commentFeedSource 评论源
     * @param map match属性
     * @param scene 操作场景
     */
    fun reportCommentFeed(
        authorId: String,
        feedId: String,
        feedType: String,
        relationship: String,
        replyUserId: String?,
        commentPosition: SensorPosition,
        uniqueId: String,
        hashtagName: String?,
        commentFeedSource: SensorPosition?,
        map: Map<String, Any?>?,
        scene: SensorScene?
    ) {
        try {
            val properties = JSONObject()
            // Runs before the fixed keys for the same reason as in reportLikeFeed: author_id,
            // feed_id and the other explicit keys win over same-named match entries.
            SensorsLogMatch.putMatchProperties(properties, map)
            properties.put("author_id", authorId)
            properties.put("feed_id", feedId)
            properties.put("feed_type", feedType)
            properties.put("relationship", relationship)
            // Whether this is a reply shows only through the presence of reply_userid. With a null
            // replyUserId the key is absent.
            properties.put("reply_userid", replyUserId)
            properties.put("comment_position", commentPosition.value)
            properties.put("unique_id", uniqueId)
            properties.put("hashtag_name", hashtagName)
            properties.put("comment_feed_source", commentFeedSource?.value)
            properties.put("operation_scene", scene?.value)
            SensorsDataHelper.trackEvent("CommentFeed", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param authorId 作者ID
     * @param feedId feedID
     * @param feedType feed类型
     * @param hashtagName 流中hashtag
     * @param uniqueId 流维度的唯一标识
     * @param clickHashTagPosition feed流卡片内点击hashtag跳转搜索结果：图片上Tag/下方信息条
     * @param clickHashTagSource hashtag热区点击入口
     */
    fun reportHashtagLabelClick(
        authorId: String?,
        feedId: String?,
        feedType: String?,
        hashtagName: String?,
        uniqueId: String?,
        clickHashTagPosition: SensorPosition,
        clickHashTagSource: SensorPosition
    ) {
        // Same guard as reportPoiClick: without authorId or feedId no event is sent.
        if (authorId == null || feedId == null) return
        try {
            val properties = JSONObject()
            properties.put("author_id", authorId)
            properties.put("feed_id", feedId)
            properties.put("feed_type", feedType)
            properties.put("hashtag_name", hashtagName)
            properties.put("unique_id", uniqueId)
            properties.put("click_hashtag_position", clickHashTagPosition.value)
            properties.put("click_hashtag_source", clickHashTagSource.value)
            SensorsDataHelper.trackEvent("HashtagLabelClick", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param uploadType 从哪里上传的(拍摄、领域)
     * @param fileType 文件类型(图片、视频)
     * @param fileFormat 文件类型为图片JPG，类型为视频时MP4
     * @param width 视频宽
     * @param height 视频高
     * @param filterName 封面图使用的滤镜名称
     * @param isBeauty 图片或视频是否开启美颜
     * @param location 定位（纬度、经度）
     * @param fileByteSize 文件大小，单位byte
     * @param isSuccess 该条文件上传是否成功
     * @param failReason 文件上传失败原因
     */
    fun reportUploadFiles(
        uploadType: String,
        fileType: String,
        fileFormat: String,
        width: Int,
        height: Int,
        filterName: String?,
        isBeauty: Boolean?,
        location: ArrayList<Double>?,
        fileByteSize: Long,
        isSuccess: Boolean,
        failReason: String?,
        isBright: Boolean? = null,
        isContrast: Boolean? = null,
        isSharpen: Boolean? = null
    ) {
        try {
            val properties = JSONObject()
            properties.put("upload_type", uploadType)
            properties.put("file_type", fileType)
            properties.put("file_format", fileFormat)
            properties.put("width", width)
            properties.put("height", height)
            properties.put("filter_name", filterName)
            properties.put("is_beauty", isBeauty)
            // location must be null or hold at least two values, latitude at index 0 and longitude
            // at index 1. For example, listOf(31.2, 121.5) gives latitude 31.2 and longitude
            // 121.5. A shorter list throws IndexOutOfBoundsException, which the JSONException
            // handler does not catch. A NaN or infinite coordinate makes put throw JSONException,
            // which drops the whole event.
            properties.put("latitude", location?.get(0))
            properties.put("longitude", location?.get(1))
            properties.put("file_byte_size", fileByteSize)
            properties.put("is_success", isSuccess)
            properties.put("fail_reason", failReason)
            // These three flags default to null, so callers that do not pass them produce no
            // is_bright, is_contrast or is_sharpen keys.
            properties.put("is_bright", isBright)
            properties.put("is_contrast", isContrast)
            properties.put("is_sharpen", isSharpen)
            SensorsDataHelper.trackEvent("UploadFiles", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param feedId feedID
     * @param currentIndex 切换图片位置
     * @param photoNum 流中总图片数量
     * @param uniqueId 流维度的唯一标识
     */
    fun reportFeedPhotoSwitch(
        feedId: String,
        currentIndex: Int,
        photoNum: Int,
        uniqueId: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("feed_id", feedId)
            properties.put("current_index", currentIndex)
            properties.put("photo_num", photoNum)
            properties.put("unique_id", uniqueId)
            SensorsDataHelper.trackEvent("FeedPhotoSwitch", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A recommended feed shown in the staggered list, reported once per position.
     *
     * @param opponentCount 流中图片数量
     * @param targetUserId 作者ID
     * @param albumId feedID
     * @param albumType feed类型
     * @param uid 流维度的唯一标识
     * @param recommendContext 推荐属性, put first so the keys above win
     */
    fun logFeedExposure(
        opponentCount: Int?,
        targetUserId: String?,
        albumId: String?,
        albumType: String?,
        uid: String?,
        recommendContext: Map<String, Any?>?
    ) {
        try {
            val properties = JSONObject()
            SensorsLogMatch.putMatchProperties(properties, recommendContext)
            properties.put("opponent_count", opponentCount)
            properties.put("target_userid", targetUserId)
            properties.put("album_id", albumId)
            properties.put("album_type", albumType)
            properties.put("unique_id", uid)
            SensorsDataHelper.trackEvent("FeedExposure", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
