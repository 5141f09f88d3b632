/*
 * Pairs an optional popular-feed list with an optional user, so both can travel together as one
 * Serializable value.
 */
package com.syvolio.live.liveshow.view.miniprofile

import com.syvolio.live.liveshow.model.MiniProfilePopularFeedModel
import com.syvolio.live.profile.model.User
import java.io.Serializable

data class FKMiniProfilePhotoViewModel(val popularFeedList: List<MiniProfilePopularFeedModel>?,
                                       val user: User?) : Serializable
