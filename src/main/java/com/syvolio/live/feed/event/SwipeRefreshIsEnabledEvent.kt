/*
 * Carries whether swipe-to-refresh should be enabled.
 */
package com.syvolio.live.feed.event

data class SwipeRefreshIsEnabledEvent(val isEnabled: Boolean)
