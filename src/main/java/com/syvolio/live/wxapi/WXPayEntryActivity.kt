/*
 * Receives WeChat's callback after a payment. onCreate and onNewIntent pass the intent to the
 * WeChat API that NetworkClient gives, which then calls onReq or onResp on this activity.
 */
package com.syvolio.live.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.wxapi.event.WXEntryPayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * Where WeChat returns after a WeChat Pay payment: the result code goes out as
 * WXEntryPayResultEvent and the screen closes at once.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no API or the intent was not handled, onResp will not close the screen, so
        // it closes here.
        if (NetworkClient.getWeChatApi(this)?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent.
        setIntent(intent)
        NetworkClient.getWeChatApi(this)?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A response of another type posts nothing but still closes the screen.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WXEntryPayResultEvent(resp.errCode))
        }
        finish()
    }
}
