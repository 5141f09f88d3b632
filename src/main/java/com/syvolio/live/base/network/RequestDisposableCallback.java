package com.syvolio.live.base.network;

import android.content.Context;

import io.reactivex.disposables.Disposable;

/**
 * A screen or view that owns the requests it starts: it disposes them when it goes away, and its
 * context shows their errors.
 */
public interface RequestDisposableCallback {

    void addDisposable(Disposable disposable);

    Context getStartApiRequestContext();
}
