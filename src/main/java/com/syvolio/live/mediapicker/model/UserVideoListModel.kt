/*
 * Groups a user's nullable video list with a mutable unread flag, false by default.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

data class UserVideoListModel(
    val user: FeedUserModel,

    val videoList: List<FeedItemModel>?,

    var unread: Boolean = false,

    val readParam: String?
): Serializable
