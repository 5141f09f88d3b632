package com.syvolio.live.base.safe

import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle

/**
 * Tells the server that the signed-in user entered the app (the device check of the digital
 * alliance). Nothing is shown either way: a failure is only swallowed.
 */
fun syncDigitalAlliance() {
    NetworkClient.apiService.postEntrance().handle({}, { true })
}
