/*
 * Carries one non-null User as an event; equality compares only that user.
 */
package com.syvolio.live.liveshow.view.miniprofile

import com.syvolio.live.profile.model.User

data class FollowActorEvent(val userModel: User)
