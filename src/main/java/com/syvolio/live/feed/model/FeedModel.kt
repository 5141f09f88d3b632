package com.syvolio.live.feed.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel
import com.syvolio.live.mediapicker.model.HashTag
import com.syvolio.live.profile.model.User
import java.io.Serializable

/**
 * A post as the feed lists and the detail screen show it: its author, text, images or video (with
 * its cover), the hashtag and place it was tagged with, and its like and comment counts. type is a
 * FeedType value; a show-case card carries only its image and url.
 */
data class FeedModel(
    val postId: String,
    val user: User,
    val type: String,
    val description: String? = null,
    val imageList: List<ImageModel>? = null,
    val video: VideoModel? = null,
    val coverImage: ImageModel? = null,
    val hashtag: HashTag? = null,
    val venue: String? = null,
    var likeCount: Int = 0,
    var liked: Boolean = false,
    var commentCount: Int = 0,
    val createTimeMillis: Long = 0,
    val url: String? = null,
    val sponsor: SponsorModel? = null,
    val uniqueId: String? = null
) : Serializable {

    /** The first image, or the video's cover for a video post. */
    val imageListFirst: ImageModel?
        get() = imageList?.firstOrNull() ?: coverImage

    val imageListCount: Int
        get() = imageList?.size ?: 0

    /** The type under the name the logs use. */
    val feedType: String
        get() = type
}
