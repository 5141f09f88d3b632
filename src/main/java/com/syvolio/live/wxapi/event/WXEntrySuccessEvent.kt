/*
 * Event carrying a nullable String code, fixed once the event is constructed.
 */
package com.syvolio.live.wxapi.event

data class WXEntrySuccessEvent(
    val code: String?
) {

}
