package com.syvolio.live.base.network

import com.syvolio.live.base.network.model.Result
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Runs the call on the io scheduler and unwraps its envelope: a successful answer goes on as its
 * data (Unit when it has none), a failed one as a ResultException with the server's code, message,
 * style and jump url.
 */
class ResultDataHandler<T> : ObservableTransformer<Result<T>, T> {

    override fun apply(upstream: Observable<Result<T>>): ObservableSource<T> {
        return upstream
            .subscribeOn(Schedulers.io())
            .map { result ->
                if (!result.success) {
                    throw ResultException(result.status, result.message, result.style, result.jumpUrl)
                }
                @Suppress("UNCHECKED_CAST")
                (result.data ?: Unit) as T
            }
    }
}
