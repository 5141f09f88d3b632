/*
 * Wraps a list of users in a data class, so two instances are equal when their lists are equal.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.profile.model.User

data class FeedDetailPraiseListViewModel(val list: List<User>)
