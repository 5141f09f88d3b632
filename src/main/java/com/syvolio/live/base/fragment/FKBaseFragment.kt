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
import org.greenrobot.eventbus.Subscribe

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
        if (hasSubscriberMethods(javaClass)) {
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

    private fun hasSubscriberMethods(type: Class<*>): Boolean {
        var current: Class<*>? = type
        while (current != null && current != FKBaseFragment::class.java) {
            try {
                if (current.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
                    return true
                }
            } catch (e: Throwable) {
                // A class whose methods cannot be read is skipped.
            }
            current = current.superclass
        }
        return false
    }
}
