/*
 * A FrameLayout base that joins the event bus and gets a fresh CompositeDisposable each time it is
 * attached to a window. It drops both on detach, so request subscriptions added through
 * RequestDisposableCallback live only while the view is attached.
 */
package com.syvolio.live.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.base.activity.DefaultEvent
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.network.RequestDisposableCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseLayout : FrameLayout, RequestDisposableCallback {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var disposables: CompositeDisposable? = null

    /**
     * Before attach or after detach disposables is null, so the disposable is silently not
     * tracked.
     */
    override fun addDisposable(disposable: Disposable) {
        disposables?.add(disposable)
    }

    override fun getStartApiRequestContext(): Context? {
        return context
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        EventBusHelper.toggleRegister(this)

        // Made new on every attach because a disposed CompositeDisposable cannot be reused.
        disposables = CompositeDisposable()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        EventBusHelper.unregister(this)

        disposables?.dispose()
        disposables = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DefaultEvent) {

    }
}
