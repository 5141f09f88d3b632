package com.syvolio.live.base.network

import io.reactivex.functions.Consumer

/**
 * The error consumer of a request: errorHandler sees the error first and returns true when it has
 * dealt with it; otherwise ResultErrorHandler shows it in the context of the screen that started
 * the request.
 */
class DisposedErrorHandler(
    private val errorHandler: ((Throwable) -> Boolean)? = null,
    private val requestDisposableCallback: RequestDisposableCallback? = null
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        if (errorHandler?.invoke(error) != true) {
            ResultErrorHandler.instance.handle(error, requestDisposableCallback?.startApiRequestContext)
        }
    }
}
