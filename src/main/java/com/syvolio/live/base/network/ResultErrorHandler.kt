/*
 * Shared entry point that builds a fresh ResultErrorController for each call with the given
 * context and callbacks. It also extracts a ResultException's code as text, returning null for
 * other errors.
 */
package com.syvolio.live.base.network

import android.content.Context

class ResultErrorHandler {
    companion object {
        val instance = ResultErrorHandler()
    }

    fun handle(
        t: Throwable,
        context: Context? = null,
        codeHandlers: Map<Int, (String?) -> Unit>? = null,
        onNetworkError: (() -> Unit)? = null
    ) =
        ResultErrorController(context, codeHandlers, onNetworkError).handleError(t)

    fun errorCodeOf(error: Throwable?): String? {
        return if (error is ResultException) {
            error.errorCode.toString()
        } else {
            null
        }
    }
}
