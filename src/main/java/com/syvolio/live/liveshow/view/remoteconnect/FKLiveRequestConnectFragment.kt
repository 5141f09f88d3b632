/*
 * Shows a bottom-sheet dialog where the user asks to connect to the live show held in
 * FKLiveConstantsData, and shows whether such a request is already pending. When the view is
 * created, it loads the user's avatar, asks the server whether a request exists, wires up the
 * checkbox and buttons, and fills in the agreement text from the stored constants. Server replies
 * switch the shared views between the request state, the sent state and an error shown on the
 * connect button. The connectAgreed flag is set after a successful request and cleared after a
 * successful cancel.
 */
package com.syvolio.live.liveshow.view.remoteconnect

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fragment.BaseBottomSheetDialogFragment
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestErrorCode
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.ResultException
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.LinkDictTipsModel
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.sensorslog.SensorsLogLiveShow
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.text.FKSpannableUtil
import com.syvolio.live.base.view.button.FKUniversalButton
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import io.reactivex.android.schedulers.AndroidSchedulers

class FKLiveRequestConnectFragment : BaseBottomSheetDialogFragment() {

    companion object {
        fun create() = FKLiveRequestConnectFragment()
    }

    /**
     * Only written by requestConnect, cancelConnectRequest and setConnectAgreed, and only read
     * through getConnectAgreed.
     */
    private var connectAgreed = false

    private val errorHandler: (String?) -> Unit = { errorMessage ->
        showErrorMessage(errorMessage)
    }

    /**
     * Passed as codeHandlers to ResultErrorHandler by both checkExistingRequest and
     * requestConnect. All five codes map to the same lambda, which puts the server message on the
     * connect button.
     */
    private val errorHandlers = mapOf(
        RequestErrorCode.UserLevelNotMatch.value to errorHandler,
        RequestErrorCode.ClosedAcceptConnection.value to errorHandler,
        RequestErrorCode.MaxConnectionLimit.value to errorHandler,
        RequestErrorCode.ConnectingOnOtherDevice.value to errorHandler,
        RequestErrorCode.ConnectionApplicationOnOtherDevice.value to errorHandler
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_show_start_connect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar loads only when a current user is stored; otherwise the layout's default
        // image stays.
        LocalStore.currentUser.get()?.let {
            view.findViewById<ImageLoaderView>(R.id.avatarImageView).loadImage(it.avatarImage)
        }
        checkExistingRequest()
        bindClickEvents()
        // The agreement text is set only when the stored constants carry connectionTips.
        LocalStore.constantsResult.get()?.let {
            it.connectionTips?.let { connectionTips ->
                configConnectAgreeProtocol(connectionTips)
            }
        }
    }

    private fun bindClickEvents() {
        requireView().findViewById<CheckBox>(R.id.connectAgreeCheckBox).apply {
            // The connect button's enabled style tracks the agreement checkbox, so a request needs
            // the checkbox ticked.
            setOnCheckedChangeListener { _, isChecked ->
                requireView().findViewById<FKUniversalButton>(R.id.connectButton).apply {
                    updateEnabledStyle(isChecked)
                }
            }
        }

        requireView().findViewById<FKUniversalButton>(R.id.connectButton).apply {
            onSingleClick { requestConnect() }
        }

        requireView().findViewById<TextView>(R.id.cancelButton).apply {
            onSingleClick { cancelConnectRequest() }
        }
    }

    private fun checkExistingRequest() {
        // With no item id, no check is made and the dialog keeps its inflated layout.
        FKLiveConstantsData.liveShowModel?.itemId?.let { itemId ->
            val requestFailed: (Throwable) -> Boolean = { throwable ->
                // Without certification the dialog cannot be used, so close it
                if (throwable is ResultException && throwable.errorCode == RequestErrorCode.NoCertification.value) {
                    // The error is still passed to ResultErrorHandler after the dismiss, so its
                    // message handling runs as well.
                    dismiss()
                }
                ResultErrorHandler.instance.handle(throwable, codeHandlers = errorHandlers)
                true
            }
            NetworkClient.liveShowService.checkExistingRequest(itemId)
                .observeOn(AndroidSchedulers.mainThread())
                .handle(requestFailed, this) {
                    // The sent state is shown here without a wait count, so the subtitle is left
                    // as the layout has it.
                    if (it.hasRequest) {
                        showRequestSent()
                    } else {
                        showRequestState()
                    }
                }
        }
    }

    /**
     * Resets the dialog for a new request, both on first load and after a successful cancel.
     */
    fun showRequestState() {
        requireView().findViewById<TextView>(R.id.requestConnectTitle).apply {
            text = this@FKLiveRequestConnectFragment.context?.getString(R.string.send_link_request)
        }

        requireView().findViewById<TextView>(R.id.subTitleTextView).apply {
            text = ""
        }

        requireView().findViewById<FKUniversalButton>(R.id.connectButton).apply {
            visibility = View.VISIBLE
            // Undoes the disabled style and error text that showErrorMessage may have left. The
            // button is enabled only when the agreement checkbox is checked.
            updateEnabledStyle(requireView().findViewById<CheckBox>(R.id.connectAgreeCheckBox).isChecked)
            text = getString(R.string.link)
        }

        requireView().findViewById<TextView>(R.id.cancelButton).apply {
            visibility = View.GONE
        }

        requireView().findViewById<CheckBox>(R.id.connectAgreeCheckBox).apply {
            isEnabled = true
        }
    }

    /**
     * A null waitCount leaves the subtitle untouched. For example, 3 is formatted into
     * wait_count_for_viewer.
     */
    fun showRequestSent(waitCount: Int? = null) {
        requireView().findViewById<TextView>(R.id.requestConnectTitle).apply {
            text = this@FKLiveRequestConnectFragment.context?.getString(R.string.has_sent_link_request)
        }

        requireView().findViewById<FKUniversalButton>(R.id.connectButton).apply {
            visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.cancelButton).apply {
            visibility = View.VISIBLE
        }

        // The checkbox is locked while a request is pending, so the agreement cannot be withdrawn
        // mid-request.
        requireView().findViewById<CheckBox>(R.id.connectAgreeCheckBox).apply {
            isEnabled = false
        }

        waitCount?.let {
            requireView().findViewById<TextView>(R.id.subTitleTextView).apply {
                text = this@FKLiveRequestConnectFragment.context?.getString(R.string.wait_count_for_viewer, waitCount)
            }
        }
    }

    /**
     * A null message is ignored. Otherwise the connect button becomes a disabled label showing the
     * text until showRequestState restores it.
     */
    fun showErrorMessage(message: String?) {
        message?.let {
            requireView().findViewById<FKUniversalButton>(R.id.connectButton).apply {
                visibility = View.VISIBLE
                updateEnabledStyle(false)
                text = message
            }
        }
    }

    fun requestConnect() {
        // The model is captured once, so the success tracking uses the same item and host data
        // that the request was sent with.
        val liveShowModel = FKLiveConstantsData.liveShowModel
        val requestFailed: (Throwable) -> Boolean = { throwable ->
            // Without certification the dialog cannot be used, so close it
            if (throwable is ResultException && throwable.errorCode == RequestErrorCode.NoCertification.value) {
                dismiss()
            }
            ResultErrorHandler.instance.handle(throwable, codeHandlers = errorHandlers)
            true
        }
        // The item id may be null here; it is passed to the service unchanged.
        NetworkClient.liveShowService.requestConnect(liveShowModel?.itemId)
            .observeOn(AndroidSchedulers.mainThread())
            .handle(requestFailed, this) { data ->
                setConnectAgreed(true)
                showRequestSent(data.waitingToConnectCount)
                // Any of these tracking values may be null; only the item id is turned into an
                // empty string.
                val anchor = liveShowModel?.user?.userId()
                val anchorNickName = liveShowModel?.user?.name
                val anchorLevelName = liveShowModel?.user?.anchorLevel
                val anchorIsAloha = liveShowModel?.user?.aloha
                val viewerLevelName = LocalStore.currentUser.get()?.viewerLevel
                SensorsLogLiveShow.trackConnectionSuccess(
                    liveShowModel?.itemId.orEmpty(),
                    anchor,
                    anchorNickName,
                    anchorLevelName,
                    anchorIsAloha,
                    viewerLevelName
                )
            }
    }

    fun cancelConnectRequest() {
        // No failure callback is given, so on error the dialog stays in the sent state with the
        // flag unchanged.
        NetworkClient.liveShowService.cancelConnectRequest(FKLiveConstantsData.liveShowModel?.itemId)
            .observeOn(AndroidSchedulers.mainThread())
            .handle(null, this) {
                connectAgreed = false
                showRequestState()
            }
    }

    fun setConnectAgreed(connectAgreed: Boolean) {
        this.connectAgreed = connectAgreed
    }

    fun getConnectAgreed(): Boolean {
        return connectAgreed
    }

    /**
     * A null manager means nothing is shown. The class's simple name is used as the fragment tag.
     */
    fun showDialog(fragmentManager: FragmentManager?) {
        fragmentManager?.let {
            show(it, FKLiveRequestConnectFragment::class.java.simpleName)
        }
    }

    /**
     * Each key of linkDict becomes a highlighted, clickable word in content, and the value at the
     * same iteration index becomes the URL it opens. The pairing works because a Kotlin map's keys
     * and values iterate in the same order.
     */
    private fun configConnectAgreeProtocol(linkDictTipsModel: LinkDictTipsModel) {
        if (!(linkDictTipsModel.linkDict.isNullOrEmpty())) {
            val keyWords = arrayListOf<String>()
            val clickLinks = arrayListOf<ClickableSpan>()
            linkDictTipsModel.linkDict?.keys?.forEachIndexed { index, key ->
                keyWords.add(index, key)
            }
            linkDictTipsModel.linkDict?.values?.forEachIndexed { index, link ->
                clickLinks.add(index, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The link is opened with the fragment's current context, read at click
                        // time.
                        UrlRouter.openUrl(context, link)
                    }
                })
            }
            requireView().findViewById<TextView>(R.id.connectAgreeProtocolTextView).apply {
                text = FKSpannableUtil.applySpans(
                    linkDictTipsModel.content,
                    keyWords,
                    0xFF1A1A1A.toInt(),
                    0,
                    false,
                    clickLinks
                )
                // Without LinkMovementMethod, the TextView would not dispatch taps to the
                // ClickableSpans.
                movementMethod = LinkMovementMethod.getInstance()
            }
        } else {
            // A null or empty linkDict shows the content as plain, unlinked text.
            requireView().findViewById<TextView>(R.id.connectAgreeProtocolTextView).apply {
                text = linkDictTipsModel.content
            }
        }
    }

}
