package com.syvolio.live.base.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.sensorslog.SensorPosition
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The base of the app's fragments: the requests it started (disposed when it is destroyed), the
 * host screen's progress dialog as showLoading/hideLoading, EventBus registration for the
 * @Subscribe methods of subclasses, and its sensor position.
 */
open class FKBaseFragment : Fragment(), RequestDisposableCallback {

    private val compositeDisposable = CompositeDisposable()

    /** The position sensor logs report for this page; Unknown unless the page names one. */
    open val sensorPosition: SensorPosition
        get() = SensorPosition.Unknown

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (EventBusHelper.hasSubscriberMethods(javaClass, FKBaseFragment::class.java)) {
            EventBusHelper.toggleRegister(this)
        }
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun getStartApiRequestContext(): Context? = context

    /** Shows the host FKBaseActivity's progress dialog; other hosts show nothing. */
    open fun showLoading() {
        (activity as? FKBaseActivity)?.showProgressDialog()
    }

    open fun hideLoading() {
        (activity as? FKBaseActivity)?.hideProgressDialog()
    }
}
