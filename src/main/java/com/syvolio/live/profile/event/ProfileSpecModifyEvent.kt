package com.syvolio.live.profile.event

import com.syvolio.live.profile.model.ProfileSpecModifyResult

/**
 * Posted when the server took a profile item's new values; result holds the user's items as the
 * server has them now.
 */
class ProfileSpecModifyEvent(val result: ProfileSpecModifyResult)
