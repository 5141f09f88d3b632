package com.syvolio.live.main.event

import com.syvolio.live.MainActivity

/**
 * Asks for the unread count of one bottom tab to be shown again, after a page has read or
 * cleared it.
 */
data class RefreshSpecifyTabUnreadCountEvent(val type: MainActivity.MainPagerType)
