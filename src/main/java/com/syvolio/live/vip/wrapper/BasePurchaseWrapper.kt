package com.syvolio.live.vip.wrapper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alipay.sdk.app.PayTask
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.router.PurchaseStatus
import com.syvolio.live.vip.model.PayInfoModel
import com.syvolio.live.wxapi.event.WXEntryPayResultEvent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * The payment part of the purchase dialogs. The subclass creates the order at the server, then
 * hands it to Alipay or WeChat Pay here. When the payment app returns, whatever it says, the
 * order's state is asked from the server, which alone knows whether it was paid: paid ends in
 * onPurchaseResult(Success), a cancel in onPurchaseCancel, anything else in
 * onPurchaseResult(Unpaid).
 */
abstract class BasePurchaseWrapper {

    companion object {
        // Alipay's resultStatus when the user left the payment
        private const val ALIPAY_CANCELLED = "6001"
    }

    // The purchase dialog the subclass shows
    protected var dialog: AlertDialog? = null

    // The screen that opened the purchase, held weakly
    protected var contextRef: WeakReference<Context>? = null

    // The order's callback link, opened when the purchase ends
    protected var routeUrl: String? = null

    // The order being paid
    private var orderId: String? = null

    abstract fun onPurchaseResult(status: PurchaseStatus)

    abstract fun onPurchaseCancel()

    // Closes the dialog and stops waiting for WeChat when the screen that shows it is destroyed
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dialog?.dismiss()
                EventBus.getDefault().unregister(this)
            }
        })
    }

    // A spinner over the screen until the purchase ends
    fun beginPurchase() {
        (contextRef?.get() as? FKBaseActivity)?.showProgressDialog()
    }

    fun saveCallback(callback: String?) {
        routeUrl = callback
    }

    // PayTask blocks until the user leaves Alipay, so it runs off the main thread.
    fun payByAlipay(activity: Activity, payInfo: String, orderId: String) {
        this.orderId = orderId
        Observable.fromCallable { PayTask(activity).payV2(payInfo, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> checkOrderState(result["resultStatus"] == ALIPAY_CANCELLED) },
                { checkOrderState(false) }
            )
    }

    // WeChat answers through WXPayEntryActivity, which posts WXEntryPayResultEvent.
    fun payByWeChat(context: Context, payInfo: PayInfoModel) {
        val api = NetworkClient.getWeChatApi(context)
        if (api == null || payInfo.orderId == null) {
            onRequestFailed()
            return
        }
        orderId = payInfo.orderId
        val request = PayReq().apply {
            appId = payInfo.appId
            partnerId = payInfo.partnerId
            prepayId = payInfo.prepayId
            packageValue = payInfo.packageValue
            nonceStr = payInfo.nonceStr
            timeStamp = payInfo.timeStamp
            sign = payInfo.sign
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (!api.sendReq(request)) {
            EventBus.getDefault().unregister(this)
            checkOrderState(false)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WXEntryPayResultEvent) {
        EventBus.getDefault().unregister(this)
        checkOrderState(event.code == BaseResp.ErrCode.ERR_USER_CANCEL)
    }

    fun onRequestFailed() {
        endPurchase()
    }

    private fun endPurchase() {
        orderId = null
        (contextRef?.get() as? FKBaseActivity)?.hideProgressDialog()
    }

    private fun checkOrderState(cancelled: Boolean) {
        val id = orderId ?: return endPurchase()
        NetworkClient.walletService
            .getPurchaseOrderState(id)
            .handleByContext(
                contextRef?.get(),
                { state ->
                    endPurchase()
                    when {
                        state.paid -> onPurchaseResult(PurchaseStatus.Success)
                        cancelled -> onPurchaseCancel()
                        else -> onPurchaseResult(PurchaseStatus.Unpaid)
                    }
                },
                {
                    endPurchase()
                    onPurchaseResult(PurchaseStatus.Failed)
                    false
                }
            )
    }
}
