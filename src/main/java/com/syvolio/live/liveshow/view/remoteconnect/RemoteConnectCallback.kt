/*
 * Reports connection state changes; the request and cancel hooks default to no-ops.
 */
package com.syvolio.live.liveshow.view.remoteconnect

interface RemoteConnectCallback {
    fun onConnectStateChanged(connected: Boolean)

    fun onCancelRequested() {}

    fun onConnectRequested() {}
}
