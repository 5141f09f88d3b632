/*
 * Callback contract: onSuccess carries no data, while onError receives a BaseException.
 */
package com.ixnedex.sdk.common

import com.ixnedex.sdk.rx.BaseException

interface HFLiveCallback {
    fun onSuccess()
    fun onError(exception: BaseException)
}
