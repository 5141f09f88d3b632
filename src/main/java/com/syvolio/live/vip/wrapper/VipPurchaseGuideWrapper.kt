/*
 * Shows a bottom-sheet dialog that sells VIP membership, then runs the purchase and refreshes the
 * stored user afterwards. showVipPurchaseDialog first loads price options, then builds the dialog
 * around a VipPurchaseGuidePageLayout and passes purchase clicks to createOrder. createOrder asks
 * the server for an order and hands the result to Alipay or WeChat Pay. The outcome comes back
 * through onPurchaseResult or onPurchaseCancel, which close the dialog and open routeUrl. The
 * success path also reloads the profile and posts PurchaseSuccessEvent.
 */
package com.syvolio.live.vip.wrapper

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.router.PurchaseStatus
import com.syvolio.live.base.router.PurchaseSuccessEvent
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogVip
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.vip.adapter.VipPurchaseGuideViewModel
import com.syvolio.live.vip.layout.PayType
import com.syvolio.live.vip.layout.VipPurchaseGuidePageLayout
import com.syvolio.live.vip.model.VipOptionsModel
import com.syvolio.live.vip.model.VipPurchasePriceModel
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.net.URLDecoder

class VipPurchaseGuideWrapper : BasePurchaseWrapper() {

    companion object {

        /**
         * Lives in the companion, so one flag is shared by every instance and blocks a second
         * dialog app-wide. It is reset only by the dialog's dismiss listener or by a failed price
         * load.
         */
        private var isShowing = false

        /**
         * Returns true when nobody is stored as the current user, as well as when the stored
         * user's vip flag is false.
         */
        fun isNotVip(): Boolean {
            val user = LocalStore.currentUser.get()
            if (user == null || !user.vip) {
                return true
            }

            return false
        }

        /**
         * Builds six feature cards in display order, each with two icon resources plus a title and
         * body string read from the given context.
         */
        fun createGuideItems(context: Context): List<VipPurchaseGuideViewModel> {
            val nearbyTitle = context.getString(R.string.nearby_title)
            val nearbyContent = context.getString(R.string.nearby_content)
            val nearby = VipPurchaseGuideViewModel(R.mipmap.icon_vip_nearby, R.mipmap.icon_annualvip_nearby, nearbyTitle, nearbyContent)

            val filterTitle = context.getString(R.string.filter_title)
            val filterContent = context.getString(R.string.filter_content)
            val filter = VipPurchaseGuideViewModel(R.mipmap.icon_vip_filter,R.mipmap.icon_annualvip_filter, filterTitle, filterContent)

            val roamingTitle = context.getString(R.string.roaming_title)
            val roamingContent = context.getString(R.string.roaming_content)
            val roaming = VipPurchaseGuideViewModel(R.mipmap.icon_vip_roaming, R.mipmap.icon_annualvip_roaming, roamingTitle, roamingContent)

            val privacyTitle = context.getString(R.string.privacy_title)
            val privacyContent = context.getString(R.string.privacy_content)
            val privacy = VipPurchaseGuideViewModel(R.mipmap.icon_vip_privacy, R.mipmap.icon_annualvip_privacy, privacyTitle, privacyContent)

            val multiAvatarTitle = context.getString(R.string.multi_avatar_title)
            val multiAvatarContent = context.getString(R.string.multi_avatar_content)
            val multiAvatar = VipPurchaseGuideViewModel(R.mipmap.icon_vip_multi_avatar, R.mipmap.icon_annualvip_multi_avatar, multiAvatarTitle, multiAvatarContent)

            val enterCarTitle = context.getString(R.string.enter_car_title)
            val enterCarContent = context.getString(R.string.enter_car_content)
            val enterCar = VipPurchaseGuideViewModel(R.mipmap.icon_vip_enter_car, R.mipmap.icon_annualvip_enter_car, enterCarTitle, enterCarContent)

            return listOf(nearby, filter, roaming, privacy, multiAvatar, enterCar)
        }

        /**
         * Used as an expression without else, so a new guide type will not compile until it gets a
         * branch here. Filter and Roaming both report as MatchFilter.
         */
        fun toSensorPosition(guideType: VipPurchaseGuideType): SensorPosition {
            return when (guideType) {
                VipPurchaseGuideType.Nearby -> SensorPosition.Nearby
                VipPurchaseGuideType.Filter -> SensorPosition.MatchFilter
                VipPurchaseGuideType.Roaming -> SensorPosition.MatchFilter
                VipPurchaseGuideType.Privacy -> SensorPosition.PrivacySetting
                VipPurchaseGuideType.MultiAvatar -> SensorPosition.EditProfile
            }
        }
    }

    /**
     * Runs the same steps for every status. It closes the dialog, follows routeUrl and refreshes
     * the user, even if the purchase did not succeed.
     */
    override fun onPurchaseResult(status: PurchaseStatus) {
        dialog?.dismiss()
        UrlRouter.openUrl(contextRef?.get(), routeUrl)

        refreshLocalUser()
    }

    override fun onPurchaseCancel() {
        dialog?.dismiss()
        UrlRouter.openUrl(contextRef?.get(), routeUrl)
    }

    /**
     * Returns silently if no user is stored or if the weak context has already been collected.
     */
    fun refreshLocalUser() {
        val user = LocalStore.currentUser.get() ?: return
        val context = contextRef?.get() ?: return

        NetworkClient.frequencyService.getUserProfile(user.userId())
            .handleByContext(
                context,
                { result ->
                    LocalStore.currentUser.set(result.user)
                    // Posted only after the store is updated, so subscribers that read LocalStore
                    // see the new VIP state.
                    EventBus.getDefault().post(PurchaseSuccessEvent())
                },
                {
                    false
                }
            )
    }

    fun showVipPurchaseDialog(context: Context, guideType: VipPurchaseGuideType) {
        // A second call while a dialog is pending or open does nothing, including the wait for
        // prices to load.
        if (isShowing) return
        isShowing = true

        // Held weakly so the pending callbacks do not keep the Activity alive. refreshLocalUser
        // and the purchase callbacks read this reference.
        contextRef = WeakReference(context)

        val page = VipPurchaseGuidePageLayout(context)
        page.setGuideType(guideType)

        loadVipPriceList(context) { vipOptions ->

            page.bindVipOptions(vipOptions)

            dialog = null
            dialog = AlertDialogExtension
                .createBuilder(context)
                .setView(page)
                .setCancelable(false)
                .create()

            page.setVipPurchaseClickListener(object : VipPurchaseGuidePageLayout.VipPurchaseClickListener {
                override fun onCloseClick() {
                    dialog?.dismiss()
                }

                override fun onPurchaseClick(model: VipPurchasePriceModel, payType: PayType) {
                    createOrder(context, model, payType)
                }
            })

            // Every way the dialog closes passes through here, including close clicks and purchase
            // results. This reopens the guard and stops the page's countdown.
            dialog?.setOnDismissListener {
                isShowing = false
                page.cancelCountDown()
            }

            // The window settings below are applied after show(). They give the dialog a
            // transparent background, bottom gravity, a slide animation, full width (-1) and
            // wrap-content height (-2).
            dialog?.show()
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog?.window?.setWindowAnimations(R.style.dialog_translate_anim)
            dialog?.window?.setLayout(-1, -2)

            // 内购神策打点
            SensorsLogVip.trackVipPurchaseCardView(toSensorPosition(guideType))
        }
    }

    fun loadVipPriceList(
        context: Context,
        onLoaded: (vipOptions: VipOptionsModel) -> Unit
    ) {
        NetworkClient.walletService
            .getIosPurchaseKinds()
            .handleByContext(
                context,
                { vipOptions ->
                    onLoaded(vipOptions)
                },
                {
                    // Without this reset a failed load would leave isShowing true, and no dialog
                    // could open again.
                    isShowing = false

                    false
                }
            )
    }

    private fun createOrder(
        context: Context,
        model: VipPurchasePriceModel,
        payType: PayType
    ) {
        // WeChat Pay needs the WeChat API to be available
        if (payType == PayType.WeChatPay && NetworkClient.getWeChatApi(context) == null) {
            // Returns before beginPurchase, so an unusable WeChat client gives no feedback and no
            // failure callback.
            return
        }

        beginPurchase()

        NetworkClient.walletService
            .createIosPurchaseOrder(model.id, payType.type, model.skuCode)
            .handleByContext(
                context,
                { orderData ->
                    val payInfo = orderData.payInfo ?: return@handleByContext

                    // Stored before payment starts, so the callback data is already saved when the
                    // result arrives.
                    saveCallback(orderData.callback)

                    when (payType) {
                        PayType.AliPay ->
                            if (payInfo.payInfo != null && payInfo.orderId != null) {
                                // The server sends the Alipay order string URL-encoded, so it is
                                // decoded as UTF-8 first. Payment only starts when the context is
                                // an Activity.
                                val livePayInfo = URLDecoder.decode(payInfo.payInfo, "utf-8")

                                (context as? Activity)?.let {
                                    payByAlipay(it, livePayInfo, payInfo.orderId)
                                }
                            }
                        PayType.WeChatPay -> payByWeChat(context, payInfo)
                        else -> {
                        }
                    }
                },
                {
                    // Called only when the network request fails. A missing payInfo or an
                    // unhandled pay type ends silently instead.
                    onRequestFailed()
                    false
                }
            )
    }

}
