/*
 * Four network state values: WIFI, MOBILE, DISCONNECT and NONE.
 */
package com.syvolio.live.base.extension

enum class NetworkStateConstants {
    WIFI, MOBILE, DISCONNECT, NONE
}
