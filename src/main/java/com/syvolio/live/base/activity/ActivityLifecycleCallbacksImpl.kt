/*
 * Tracks whether the app is in the foreground by counting activities that have started but not yet
 * stopped. The count lives in this instance, so one registered instance has to see every
 * activity's callbacks. When the count leaves zero, it marks the gRPC service as foregrounded,
 * starts it, and runs the foreground jobs: active report, A/B fetch, push status, startup ad,
 * location and tab refresh. When the count returns to zero, it stores the background timestamp
 * that isSessionTimedOut compares against. All other lifecycle callbacks only log.
 */
package com.syvolio.live.base.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.syvolio.live.base.abtest.AbTestManager
import com.syvolio.live.base.grpc.FKGRPCService
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.sensorslog.SensorsAppLifeCycleLogCallback
import com.syvolio.live.base.utils.LocationRefreshTimeInterval
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.utils.SystemPushSetting
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.login.helper.LoginHelper
import com.syvolio.live.startup.fragment.StartupAdFragment
import com.syvolio.live.startup.helper.StartUpAdHelper

import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    companion object {

        /**
         * Whether the A/B tests are known, so the splash sources they name can be used.
         */
        fun fetchAbTest(): Boolean = AbTestManager.getAbTestMap().isNotEmpty()

        // True when the app has been in the background for at least three minutes
        fun isSessionTimedOut(): Boolean {
            val diffTime = System.currentTimeMillis() - FKBaseActivity.getEnterBackgroundTime()
            // A zero background time means none was recorded, so the result is false. After 200000
            // ms in the background, the result is true.
            return FKBaseActivity.getEnterBackgroundTime() != 0L && diffTime >= 180000L
        }
    }

    /**
     * Number of started activities not yet stopped; the decrement is guarded, so it never drops
     * below zero.
     */
    var activityCount = 0

    override fun onActivityPaused(activity: Activity) {
        Log.d("ActivityLifecycle", "onActivityPaused ${activity.javaClass.simpleName}")
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("ActivityLifecycle", "onActivityResumed ${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d("ActivityLifecycle", "onActivityStarted ${activity.javaClass.simpleName}  activityCount:$activityCount")
        onEnterForeground(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.d("ActivityLifecycle", "onActivityDestroyed ${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.d("ActivityLifecycle", "onActivitySaveInstanceState ${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d("ActivityLifecycle", "onActivityStopped ${activity.javaClass.simpleName} activityCount:$activityCount")
        onEnterBackground(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d("ActivityLifecycle", "onActivityCreated ${activity.javaClass.simpleName}")
    }

    fun onEnterForeground(activity: Activity) {
        // Only the first start after the count reaches zero runs the foreground jobs. Moving
        // between screens keeps the count above zero, because Android starts the next activity
        // before it stops the previous one.
        if (activityCount == 0) {
            Log.d("ActivityLifecycle", "ActivityLifecycleCallbacksImpl === FrontGround")

            StartupAdFragment.launchTime = System.currentTimeMillis()
            FKGRPCService.setAppInTheForeground(true)

            FKGRPCService.start()
            reportActive()
            getAbTest()
            reportPushStatus(activity)
            showStartupAdAndPostEvent(activity)
            refreshLocation(activity)
            configBottomTabUnread(activity)
        }

        if (activityCount >= 0)
            activityCount++
    }

    fun configBottomTabUnread(activity: Activity) {
        Log.d("configBottomTabUnread", "activity: $activity")
        // The activity is only logged; the unread refresh is flagged only for users whose profile
        // is complete.
        if (LoginHelper.isProfileComplete()) {
            LocalStore.setBottomTabUnreadNeedRefresh(true)
        }
    }

    @SuppressLint("CheckResult")
    fun reportPushStatus(activity: Activity) {
        if (LoginHelper.isLoggedIn()) {
            // Only logged-in users send the current system push setting, and the empty subscribers
            // discard both the result and any error.
            NetworkClient.pushService.updatePushSwitch(SystemPushSetting.getPushStatus(activity))
                    .compose(ResultDataHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, {})
        }
    }

    fun showStartupAdAndPostEvent(activity: Activity) {
        // The ad shows only on FKBaseActivity screens that do not disable it, but the event below
        // is posted on every foreground entry.
        if (activity is FKBaseActivity && !activity.isStartupAdDisabled()) {
            StartUpAdHelper.showStartupAd(activity)
        }

        // Because the event is sticky, EventBus also delivers it to subscribers that register
        // after this post.
        EventBus.getDefault().postSticky(SwitchToMatchPageThirtyMinutesEvent())
    }

    fun onEnterBackground(activity: Activity) {
        // The guard stops an unmatched stop from pushing the count negative.
        if (activityCount > 0) {
            activityCount--
        }
        if (activityCount == 0) {
            Log.d("ActivityLifecycle", "ActivityLifecycleCallbacksImpl === BackGround")

            StartupAdFragment.launchTime = System.currentTimeMillis()
            FKGRPCService.setAppInTheForeground(false)
            LocalStore.setAppEnteredBackground(true)
            // isSessionTimedOut reads this to measure how long the app has stayed in the
            // background.
            FKBaseActivity.setEnterBackgroundTime(System.currentTimeMillis())

            // Only the activity stopped last is notified, and only if it implements the lifecycle
            // log callback.
            if (activity is SensorsAppLifeCycleLogCallback) {
                activity.onLifeCycleChanged()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun getAbTest() {
        // No fetch happens when network requests are not allowed.
        if (!LocalStore.isNetworkRequestAllowed()) {
            return
        }

        NetworkClient.abTestService.getAbTests()
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Stores the fetched list in AbTestManager, whose map fetchAbTest and the A/B
                    // helpers read.
                    AbTestManager.saveAbTestList(it)
                }, {
                    ResultErrorHandler.instance.handle(it)
                })
    }

    @SuppressLint("CheckResult")
    fun reportActive() {

        val lastTime = LocalStore.lastActiveReportTime.get()
        val lastReportTime = lastTime ?: 0L
        // Whole hours since the last successful report, using integer division. A missing time
        // counts as 0, so the elapsed hours are very large.
        val timePeriod = (System.currentTimeMillis() - lastReportTime) / (1000 * 60 * 60)

        // The hours must exceed 2: 2 h 59 min gives 2 and is skipped, while 3 h gives 3 and
        // reports. The user must also be logged in and network requests allowed.
        if (!LocalStore.isNetworkRequestAllowed() || (timePeriod <= 2) || !LoginHelper.isLoggedIn()) {
            return
        }

        NetworkClient.activeService.reportUserActive()
                .compose(ResultDataHandler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The timestamp moves only on success, so after a failed report the next
                    // foreground entry tries again.
                    LocalStore.lastActiveReportTime.set(System.currentTimeMillis())
                }, {})
    }

    fun refreshLocation(context: Context) {

        // Requests a location only when LocationUtils says a refresh is due for the
        // return-from-background interval.
        if (!LocationUtils.needRefreshLocation(LocationRefreshTimeInterval.ReturnFromBackgroundInterval.interval)) {
            return
        }

        LocationUtils.requestLocation(context)
    }
}
