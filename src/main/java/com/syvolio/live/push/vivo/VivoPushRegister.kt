/*
 * Turns vivo push off or on through the vivo PushClient, but only when the locally stored token
 * model is tagged with the vivo tunnel type. When the asynchronous callback fires, it sends the
 * state code to analytics with the current user id, the stored token and the requested direction,
 * then writes a debug log.
 */
package com.syvolio.live.push.vivo

import android.content.Context
import android.util.Log
import com.syvolio.live.base.sensorslog.SensorsLogPush
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.push.FKPushTunnel
import com.syvolio.live.push.model.FKPushTokenModel
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient

fun Context.vivoPushRegister(turnOff: Boolean) {

    // 如果本地保存的 token 的 Push 类型不是 vivo，就不处理
    if ((LocalStore.pushTokenModel.get() as FKPushTokenModel?)?.type != FKPushTunnel.Vivo.type) return

    // When turnOff is true, the code calls turnOffPush and reports false as the enabled flag;
    // otherwise it calls turnOnPush and reports true.
    if (turnOff) {
        PushClient.getInstance(this).turnOffPush(object : IPushActionListener {
            override fun onStateChanged(integer: Int) {
                // The user id and token are read from LocalStore when the callback runs, not when
                // the request is made, so they reflect any change made in between.
                SensorsLogPush.vivoPushStatus(
                    LocalStore.currentUser.get()?.userId(),
                    (LocalStore.pushTokenModel.get() as FKPushTokenModel?)?.token,
                    integer,
                    false
                )
                Log.d(
                    "PushMessage",
                    "vivo turnOffPush 开关状态处理， 0代表成功:  $integer ${PushClient.getInstance(this@vivoPushRegister).regId}"
                )
            }
        })
    } else {
        PushClient.getInstance(this).turnOnPush(object : IPushActionListener {
            override fun onStateChanged(integer: Int) {
                SensorsLogPush.vivoPushStatus(
                    LocalStore.currentUser.get()?.userId(),
                    (LocalStore.pushTokenModel.get() as FKPushTokenModel?)?.token,
                    integer,
                    true
                )
                Log.d(
                    "PushMessage",
                    "vivo turnOnPush 开关状态处理， 0代表成功:  $integer ${PushClient.getInstance(this@vivoPushRegister).regId}"
                )
            }
        })
    }
}
