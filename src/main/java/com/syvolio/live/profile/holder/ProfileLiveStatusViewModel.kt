/*
 * Holds the single flag that decides whether the live-status row is visible.
 */
package com.syvolio.live.profile.holder

class ProfileLiveStatusViewModel(val onlineShowOpen: Boolean = false)
