package com.syvolio.live.base.network

import android.content.Context
import com.syvolio.live.base.network.model.Result
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Subscribes to a call on the main thread: onSuccess gets the unwrapped data, an error goes to
 * DisposedErrorHandler, and the subscription is handed to callback so that it ends with its screen.
 */
fun <T> Observable<Result<T>>.handle(
    onError: ((Throwable) -> Boolean)?,
    callback: RequestDisposableCallback?,
    onSuccess: (T) -> Unit
): Disposable {
    val disposable = compose(ResultDataHandler<T>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSuccess(it) }, DisposedErrorHandler(onError, callback))
    callback?.addDisposable(disposable)
    return disposable
}

fun <T> Observable<Result<T>>.handle(
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Boolean)? = null,
    callback: RequestDisposableCallback? = null
): Disposable = handle(onError, callback, onSuccess)

fun <T> Observable<Result<T>>.handle(
    callback: RequestDisposableCallback?,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Boolean)? = null
): Disposable = handle(onError, callback, onSuccess)

/**
 * For callers without a RequestDisposableCallback: errors are shown in the given context.
 */
fun <T> Observable<Result<T>>.handleByContext(
    context: Context?,
    onSuccess: (T) -> Unit,
    onError: ((Throwable) -> Boolean)? = null
): Disposable {
    return compose(ResultDataHandler<T>())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSuccess(it) }, {
            if (onError?.invoke(it) != true) {
                ResultErrorHandler.instance.handle(it, context)
            }
        })
}
