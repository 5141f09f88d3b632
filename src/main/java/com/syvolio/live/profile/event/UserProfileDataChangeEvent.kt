/*
 * Pairs a user with a boolean follow flag in one read-only holder.
 */
package com.syvolio.live.profile.event

import com.syvolio.live.profile.model.User

class UserProfileDataChangeEvent(val user: User, val isFollow: Boolean)
