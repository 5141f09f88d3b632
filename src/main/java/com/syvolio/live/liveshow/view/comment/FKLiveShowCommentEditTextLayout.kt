/*
 * Shows a bottom-anchored input dialog for posting a live-show comment, or a barrage when the
 * switch is on. showLiveCommentLayoutDialog wraps this view in an AlertDialog and opens the
 * keyboard. A send tap greys out the button, and sendComment then validates the input, checks the
 * balance for barrages and calls the comment service. On success it stores the returned balance
 * and hint, logs the comment and closes the dialog. On rejected input or a failed request it
 * re-enables the button in red. FKLiveConstantsData.liveShowModel and LocalStore.balance are
 * shared with the rest of the live show.
 */
package com.syvolio.live.liveshow.view.comment

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.setDimAmount
import com.syvolio.live.base.extension.showKeyboard
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.base.web.WebStyleEnum
import com.syvolio.live.base.web.WebStyleViewModel
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType

import kotlinx.android.synthetic.main.layout_live_show_comment_edittext.view.*

/**
 * 直播间评论输入框
 */
class FKLiveShowCommentEditTextLayout : BaseLayout {
    // Set by showLiveCommentLayoutDialog and replaced on each call. While it is null,
    // dismissDialog and the success path close nothing.
    private var dialog: AlertDialog? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        initView()
    }

    private fun initView() {
        // This must run before any synthetic view such as sendCommentBtn is touched, since those
        // views exist only after inflation.
        inflate(R.layout.layout_live_show_comment_edittext, true)
        sendCommentBtn.paint.isFakeBoldText = true
        bindEvents()
    }

    // When this runs, the click handler has already disabled the button. The empty-input and
    // failure paths turn it back on, while the purchase-prompt path and the success path leave it
    // disabled.
    private fun sendComment() {
        val itemId = FKLiveConstantsData.liveShowModel?.itemId
        val content = commentEditText.text.toString().trim()

        // The text is trimmed first, so input of "   " becomes "" and is not sent.
        if (itemId == null || content.isEmpty()) {
            setSendButtonState(true, 0xFFFF4040.toInt())
            return
        }

        //如果是弹幕 切余额为0 则显示充值提示
        if (openBarrageSwitch.isChecked && LocalStore.balance <= 0L) {
            // The input dialog closes before the purchase prompt appears.
            dismissDialog()
            AlertDialogExtension.createBuilder(context)
                    .setMessage(R.string.liveshow_need_purchase)
                    .setPositiveButton(R.string.liveshow_confirm_purchase) { _, _ ->
                        LocalStore.constantsResult.get()?.urlModel?.urlPurchasePay?.let {
                            UrlRouter.openUrl(context, it,
                                    WebStyleViewModel(WebStyleEnum.BottomToTopStyle))
                        }
                    }
                    .setNegativeButton(R.string.liveshow_cancel_purchase, null)
                    .createShow()
            return
        }

        NetworkClient.liveShowService.sendComment(itemId, content, openBarrageSwitch.isChecked)
                .handle({
                    // The balance returned by the server replaces the local one, which the barrage
                    // check above reads on the next send.
                    LocalStore.balance = it.balance.toLong()
                    it.barrageHintText?.let {
                        FKLiveConstantsData.liveShowModel?.barrageHintText = it
                    }

                    // Tracking uses the barrage flag from the returned comment, not the switch
                    // state.
                    trackCommentSensors(it.comment.barrage)
                    dialog?.dismiss()
                }, {
                    setSendButtonState(true, 0xFFFF4040.toInt())
                    false
                }, this)

    }

    // This does nothing when no liveShowModel is set, and then no dialog is created.
    fun showLiveCommentLayoutDialog() {
        FKLiveConstantsData.liveShowModel?.let {
            openBarrageSwitch.visibility = if (it.barrageEnabled) View.VISIBLE else View.GONE
            val alertDialog = AlertDialogExtension.createBuilder(context)
                    .setView(this)
                    .create()
            // post defers showing the keyboard to a later message, after the dialog has been
            // shown.
            alertDialog.setOnShowListener {
                post {
                    alertDialog.context.showKeyboard(commentEditText)
                }
            }
            dialog = alertDialog
            dialog?.show()
            // The window sits at the bottom, spans the full width, has a white background and no
            // dimming amount.
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            dialog?.setDimAmount(0.0f)
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    private fun updateBarrageState(isOpen: Boolean) {
        openBarrageSwitch.isChecked = isOpen
        // The barrage hint comes from the model and may be null, which leaves the field with no
        // hint.
        commentEditText.hint = if (isOpen) {
            FKLiveConstantsData.liveShowModel?.barrageHintText
        } else {
            context.getString(R.string.click_to_post_comment)
        }
    }

    private fun setSendButtonState(isEnable: Boolean, textColor: Int) {
        sendCommentBtn.isEnabled = isEnable
        sendCommentBtn.setTextColor(textColor)
    }

    private fun bindEvents() {
        openBarrageSwitch.setOnCheckedChangeListener { _, isOpen ->
            updateBarrageState(isOpen)
        }

        sendCommentBtn.onSingleClick {
            // The button stays grey and disabled until a path in sendComment re-enables it.
            setSendButtonState(false, 0xFFA9A9A9.toInt())
            sendComment()
        }
    }

    private fun trackCommentSensors(isBarrage: Boolean) {
        FKLiveConstantsData.liveShowModel?.let {
            // Only non-barrage comments are logged. The last argument is true only when the live
            // type is PK.
            if (!isBarrage) {
                val viewerLevelVal = LocalStore.currentUser.get()?.viewerLevel
                SensorsLogLiveShow.trackPrivateChat(it.itemId, it.user.userId(), it.user.name, it.user.anchorLevel, it.user.aloha, viewerLevelVal, it.user.match,
                        FKLiveConstantsData.fkLiveType == FKLiveType.PK)
            }
        }
    }
}
