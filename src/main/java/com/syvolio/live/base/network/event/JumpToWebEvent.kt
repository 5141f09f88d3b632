/*
 * Event asking to open an optional web url, showing a close icon by default.
 */
package com.syvolio.live.base.network.event

data class JumpToWebEvent(val jumpUrl: String?, val isShowCloseIcon: Boolean = true)
