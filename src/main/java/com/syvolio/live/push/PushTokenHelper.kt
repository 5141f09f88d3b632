package com.syvolio.live.push

import android.app.Activity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.utils.storage.LocalStore

/**
 * Tells the server to drop the push token stored for this phone, on the channel it was bound on,
 * then runs complete whether or not that worked. Without a stored token nothing is sent.
 */
fun unbindPushToken(activity: Activity, complete: () -> Unit) {
    val model = LocalStore.pushTokenModel.get()
    val service = NetworkClient.pushService
    val request = when (model?.type) {
        FKPushTunnel.Huawei.type -> service.unbindHuawei(model.token)
        FKPushTunnel.Xiaomi.type -> service.unbindXiaomi(model.token)
        FKPushTunnel.Oppo.type -> service.unbindOppo(model.token)
        FKPushTunnel.Vivo.type -> service.unbindVivo(model.token)
        else -> null
    }
    if (request == null) {
        complete()
        return
    }
    request.handle({
        complete()
    }, {
        complete()
        false
    }, activity as? RequestDisposableCallback)
}
