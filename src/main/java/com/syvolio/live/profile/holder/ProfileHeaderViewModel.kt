/*
 * Wraps the User shown by the profile header view holder.
 */
package com.syvolio.live.profile.holder

import com.syvolio.live.profile.model.User

class ProfileHeaderViewModel(val user: User)
