/*
 * Posted on EventBus with true after a Weibo share succeeds, and false after a cancel or a
 * failure.
 */
package com.syvolio.live.base.share.helper

data class ShareResultEvent(var success: Boolean)
