/*
 * Event carrying a nullable Int code; var lets holders reassign it after construction.
 */
package com.syvolio.live.wxapi.event

data class WXEntryPayResultEvent(
    var code: Int?
) {
}
