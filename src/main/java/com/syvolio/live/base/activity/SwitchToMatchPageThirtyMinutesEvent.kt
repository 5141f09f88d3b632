package com.syvolio.live.base.activity

/**
 * Posted (sticky) each time the app comes back to the foreground, so the match page can decide
 * whether it has been away long enough to be shown again.
 */
class SwitchToMatchPageThirtyMinutesEvent
