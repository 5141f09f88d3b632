/*
 * Holds a non-null live-show list plus a mutable display flag, false by default.
 */
package com.syvolio.live.liveshow.model

data class FollowUserLiveTipsViewModel(val userList: List<LiveShowModel>, var showFollowList: Boolean = false)
