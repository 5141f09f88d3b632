/*
 * Tears down a user session. logoutWithContainer chains asynchronous steps: push token unbinding,
 * then the location-service unregister call, then the server unauth call, and each step moves on
 * whether it succeeds or fails. The last step hides the alert shown in the container and runs
 * logout. That call clears caches, tracking, experiments, storage, network and gRPC state, opens
 * the startup screen and lets the activity react.
 */
package com.syvolio.live.login.helper

import android.app.Activity
import android.view.ViewGroup
import com.syvolio.live.base.abtest.AbTestManager
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.grpc.FKGRPCService
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.sensorslog.SensorsDataHelper
import com.syvolio.live.base.sensorslog.SensorsLogOpenDrawer
import com.syvolio.live.base.sensorslog.SensorsLogSuperProperties
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.storage.LocalStoreManager
import com.syvolio.live.base.view.FKAlertLayout
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindow
import com.syvolio.live.match.adapter.MatchUserAdapter
import com.syvolio.live.push.FKPushNotificationManager
import com.syvolio.live.push.unbindPushToken
import com.syvolio.live.startup.activity.FKStartupActivity
import com.syvolio.live.startup.activity.StartupIsShowAdType

class LogoutHelper {
    /**
     * 上报登出事件并重置统计信息
     */
    fun trackLogout() {
        //登出
        SensorsLogOpenDrawer.logoutSuccess(SensorsLogOpenDrawer.EventTrackLogoutMethod.ActiveLogout)
        //清除超级属性
        SensorsLogSuperProperties.clearSuperProperties()
        // Tracking is reset here, before logout clears LocalStoreManager and LocalStore.
        SensorsDataHelper.resetSensors()
    }

    /**
     * 登出逻辑
     */
    fun logout(activity: Activity) {
        MatchUserAdapter.clearAll()

        FKPushNotificationManager.instance.clear()

        WeiBoLoginHelper.clearAccessToken(activity)

        trackLogout()

        AbTestManager.clear()

        //清除默认存储的值
        LocalStoreManager.instance.clearDefaultStore()

        NetworkClient.clear()

        FKGRPCService.stop()

        FKStartupActivity.start(activity, StartupIsShowAdType.MustNotShowing, true)

        FKLiveMiniWindow.getInstance().close("其他被动关闭", force = true)

        LocalStore.clear()

        // onLogout runs last, after all stored state has been cleared.
        if (activity is FKBaseActivity) {
            activity.onLogout()
        }
    }

    /**
     * 登出操作
     * 1. 取消华为推送注册
     * 2. 注销用户信息
     */
    fun logoutWithContainer(activity: Activity?, container: ViewGroup) {
        // With a null activity nothing runs, so the alert in the container is not hidden and no
        // logout happens.
        if (activity != null) {
            unBindHuaweiPush(activity, container)
        }
    }

    private fun unBindHuaweiPush(activity: Activity, container: ViewGroup) {
        unbindPushToken(activity) {
            unRegisterLBS(activity, container)
        }
    }

    private fun unRegisterLBS(activity: Activity, container: ViewGroup) {
        // Only activities that implement RequestDisposableCallback are passed to handle; any other
        // activity gets null.
        val callback = if(activity is RequestDisposableCallback) {
            activity
        } else {
            null
        }

        NetworkClient.lbsService.unRegisterLbs().handle({
            userUnauth(activity, container)
        }, {
            // The failure branch also moves on to unauth, so a failed unregister does not block
            // logout. It returns false to handle.
            userUnauth(activity, container)
            false
        }, callback)
    }

    private fun userUnauth(activity: Activity, container: ViewGroup) {
        val callback = if(activity is RequestDisposableCallback) {
            activity
        } else {
            null
        }

        NetworkClient.userService.unauth().handle({
            FKAlertLayout.hide(container)
            logout(activity)
        }, {
            // Logout happens locally even when the server unauth call fails.
            FKAlertLayout.hide(container)
            logout(activity)
            false
        }, callback)
    }
}
