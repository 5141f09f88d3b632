/*
 * Holds the User that ProfileSummaryViewHolder binds.
 */
package com.syvolio.live.profile.holder

import com.syvolio.live.profile.model.User

class ProfileSummaryViewModel(val user: User)
