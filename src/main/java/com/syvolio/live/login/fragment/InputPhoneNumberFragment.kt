/*
 * Drives a sign-in screen where the user enters a phone number or signs in through Weibo. Typing
 * updates the next-step button's background. Tapping the button checks the number, may first
 * reveal the area-code selector, and then calls userAuth. A successful userAuth passes the account
 * to the callback injected by newInstance. The Weibo path starts with authorize(), finishes
 * through onActivityResult into weiBoLogin, and hands the connectThirdParty request to
 * SignInResultHelper.
 */
package com.syvolio.live.login.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.showKeyboard
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestDisposableCallback
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.isValidPhone
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.base.view.timepicker.OptionsPickerWrapper
import com.syvolio.live.login.helper.ForRecoverPasswordEnum
import com.syvolio.live.login.helper.LoginHelper
import com.syvolio.live.login.helper.LoginMethod
import com.syvolio.live.login.helper.SignInResultHelper
import com.syvolio.live.login.helper.ThirdPartyType
import com.syvolio.live.login.helper.WeiBoLoginHelper
import kotlinx.android.synthetic.main.fragment_input_phone_number.*
import kotlinx.android.synthetic.main.layout_bottom_line_edit.view.*

/**
 * 输入手机号页面
 */
class InputPhoneNumberFragment : FKBaseFragment() {

    // Assigned only in newInstance; while null, the safe call in userAuth skips the success
    // notification.
    private var callback: InputPhoneNumberFragmentCallback? = null

    // areaCodeNames and areaCodeValues are read by the same picker index, so both string arrays
    // must have the same order and length.
    private val areaCodeNames : List<String> by lazy { resources.getStringArray(R.array.phone_area_code_name).toList() }
    private val areaCodeValues : List<String> by lazy { resources.getStringArray(R.array.phone_area_code).toList() }

    // Every activity result is forwarded unfiltered, which lets the Weibo authorization started by
    // authorize() reach the helper.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        weiBoLoginHelper?.handleAuthorizeCallback(requestCode, resultCode, data)
    }

    // Built on first access. If activity is null then, lazy caches the null, and Weibo login stays
    // inert for this fragment instance.
    private val weiBoLoginHelper: WeiBoLoginHelper? by lazy {
        activity?.run {
            WeiBoLoginHelper(this) {
                weiBoLogin(it.uid, it.token)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_input_phone_number, container, false)
    }

    // Restores the keyboard when the fragment becomes visible again after being hidden.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            context?.showKeyboard(phoneNumberEditText.bottomLineEditText)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted with a 50 ms delay, so the keyboard request runs after the resume pass instead of
        // during it.
        phoneNumberEditText.postDelayed({
            context?.showKeyboard(phoneNumberEditText.bottomLineEditText)
        }, 50)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneNumberEditText.setHint(resources.getString(R.string.enter_phone_number))

        weiBoLoginButton.paint.isFakeBoldText = true

        bindClickEvents()

        // Records a screen view for the Login position each time the view is created.
        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.Login)
    }

    private fun bindClickEvents() {
        signInTitleLayout.run {
            setSingleTitle(resources.getString(R.string.other_number_login))
            setLeftImageClickEvent {
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                context?.hideKeyboard(phoneNumberEditText)
                activity?.onBackPressed()
            }
            setRightText(resources.getString(R.string.help))
            setRightTextClickEvent {
                SensorsLogKeyButtonClick.Login.Help.click()
                LoginHelper.openLoginTrouble(context, ForRecoverPasswordEnum.Help)
            }
        }

        phoneNumberEditText.bottomLineEditText
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Reads the field itself instead of the Editable argument; this only
                        // restyles the button, and the click handler re-checks emptiness.
                        if (phoneNumberEditText.bottomLineEditText.text.isEmpty()) {
                            nextStepTextView.background = resources.getDrawable(R.drawable.shape_start_connect_error_bg, null)
                        } else {
                            nextStepTextView.background = resources.getDrawable(R.drawable.select_corner_white_bg_btn, null)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })

        // Handles three cases in order: empty shows a toast, a valid number with a hidden area
        // code reveals it and stops, anything else submits. A valid number therefore needs two
        // taps, while a non-empty invalid one submits on the first.
        nextStepTextView.onSingleClick {
            val phone = phoneNumberEditText.text
            if (phone.isEmpty()) {
                FKToastView.showToast(getString(R.string.enter_phone_number))
                return@onSingleClick
            }

            // Reveal the area code selector once before submitting
            if(isValidPhone(phone) && areaCodeTextView.visibility == View.GONE) {
                areaCodeTextView.visibility = View.VISIBLE
                return@onSingleClick
            }

            userAuth(phone)
        }

        areaCodeTextView.onSingleClick {
            showCodePicker()
        }

        weiBoLoginButton.onSingleClick {
            weiBoLoginHelper?.authorize()
        }
    }

    private fun showCodePicker() {
        val context = context ?: return
        context.hideKeyboard(phoneNumberEditText)
        // The picker starts on the first name, so an empty name array would throw. The chosen
        // index selects a value; for a 3-character value the text becomes 4 characters with the
        // cursor at 4. This replaces whatever number was typed.
        val optionsPickerWrapper = OptionsPickerWrapper(context, areaCodeNames, areaCodeNames.first()) {
            val showText = areaCodeValues[it] + " "
            phoneNumberEditText.text = showText
            phoneNumberEditText.setSelection(showText.length)
            this@InputPhoneNumberFragment.context?.showKeyboard(phoneNumberEditText.bottomLineEditText)
        }
        // Picker styling only: text size and a fixed red text color.
        optionsPickerWrapper.setItemTextSize(12, 3f)
        optionsPickerWrapper.setTextColor(0xFFFF4040.toInt())
        optionsPickerWrapper.show()
    }

    // Both success and error paths hide the loading indicator. On success the server account is
    // preferred, and the typed phone is used if the account is null. The error lambda returns
    // false to handle. The disposable callback is the host context, or null if the context does
    // not implement it.
    private fun userAuth(phone: String) {
        showLoading()
        NetworkClient
            .signInService
            .userAuth(account = phone, passwordMd5 = null, code = null)
            .handle({
                hideLoading()
                callback?.onAuthSuccess(it.account ?: phone, it.accountType)
            }, {
                hideLoading()
                false
            }, context as? RequestDisposableCallback)
    }

    // Sends the Weibo uid and token with no code; navigation and error handling for the result
    // belong to signInResultHelper.
    private fun weiBoLogin(uid: String, accessToken: String){
        val observable = NetworkClient
                .signInService
                .connectThirdParty(ThirdPartyType.WeBoLogin.type, uid, accessToken, code = null)
        signInResultHelper.handleAuthResult(this, observable, LoginMethod.WeiBoLogin)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val signInResultHelper = SignInResultHelper()

    // Implemented by the host, which receives the account and its optional type once
    // authentication succeeds.
    interface InputPhoneNumberFragmentCallback {
        fun onAuthSuccess(account: String, accountType: Int?)
    }

    companion object {
        /**
         * The only place the callback is set; instances built any other way never report success.
         */
        fun newInstance(callback: InputPhoneNumberFragmentCallback): InputPhoneNumberFragment {
            return InputPhoneNumberFragment().apply { this.callback = callback }
        }
    }
}
