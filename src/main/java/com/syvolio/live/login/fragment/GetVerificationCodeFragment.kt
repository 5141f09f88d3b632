/*
 * Runs the SMS code sign-in screen for the phone number stored in the arguments. Each time the
 * view is created, it asks the server to send a code, and the countdown on the tips text starts
 * only when that request succeeds. Once the input field holds six characters, it signs in with
 * that code through signInResultHelper. That helper's errorAction is set in bindClickEvents before
 * any sign-in can start. The callback lives only in a field set by newInstance, and network
 * subscriptions are registered with addDisposable.
 */
package com.syvolio.live.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.showKeyboard
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.DisposedErrorHandler
import com.syvolio.live.base.network.service.SignInService
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAccount
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.login.helper.FKVerificationCodeViewWrapper
import com.syvolio.live.login.helper.ForRecoverPasswordEnum
import com.syvolio.live.login.helper.LoginHelper
import com.syvolio.live.login.helper.LoginMethod
import com.syvolio.live.login.helper.SignInResultHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class GetVerificationCodeFragment : FKBaseFragment() {

    companion object {
        /**
         * Puts the phone number, which may be null, into the arguments under
         * InputPassWordFragment.PHONE_NUMBER. Every later read uses that same key, and the
         * callback is assigned straight to the field.
         */
        fun newInstance(
            phoneNumber: String?,
            callback: GetVerificationCodeFragmentCallback
        ): GetVerificationCodeFragment {
            val fragment = GetVerificationCodeFragment()
            val bundle = Bundle()
            bundle.putString(InputPassWordFragment.PHONE_NUMBER, phoneNumber)
            fragment.arguments = bundle
            fragment.callback = callback
            return fragment
        }

    }

    private var verificationCodeWrapper: FKVerificationCodeViewWrapper? = null
    private var callback: GetVerificationCodeFragmentCallback? = null
    /**
     * Created once per fragment and reused for every sign-in attempt, so the errorAction set in
     * bindClickEvents applies to each of them.
     */
    private val signInResultHelper = SignInResultHelper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_get_vertification_code, container, false)
    }

    /**
     * A hidden fragment that is shown again does not necessarily get a new onResume, so the
     * keyboard is also brought back here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            context?.showKeyboard(requireView().findViewById<EditText>(R.id.verificationCodeEditText))
        }
    }

    override fun onResume() {
        super.onResume()
        context?.showKeyboard(requireView().findViewById<EditText>(R.id.verificationCodeEditText))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tips = requireView().findViewById<TextView>(R.id.verificationCodeTipsTextView)
        // onViewCreated can run again when the view is rebuilt, so the old wrapper's countdown is
        // stopped before a new wrapper is bound to the new tips view.
        verificationCodeWrapper?.cancelCountdown()
        verificationCodeWrapper = FKVerificationCodeViewWrapper(
            tips,
            R.string.restart_get_verification_code_in_processing,
            R.string.restart_get_verification_code_start
        )

        // Runs on every view creation, so a rebuilt view requests another code.
        requestVerificationCode()

        bindClickEvents()
        val phoneNumber = arguments?.getString(InputPassWordFragment.PHONE_NUMBER)
        requireView().findViewById<EditText>(R.id.verificationCodeEditText)
            .addTextChangedListener(object : TextWatcher {
                // Reads the field itself rather than s and checks for exactly six characters. For
                // example, typing "12345" does nothing, and the next digit making "123456" calls
                // loginWithVerificationCode(phone, "123456"). Deleting one digit and typing
                // another triggers a new attempt, while a seventh character does not trigger one.
                override fun afterTextChanged(s: Editable?) {
                    val verificationCodeEditText = requireView().findViewById<EditText>(R.id.verificationCodeEditText)
                    // Log in automatically once a full six-digit code has been entered
                    if (verificationCodeEditText.text.length == 6) {
                        // With a null or empty phone number, a full code is silently ignored.
                        phoneNumber?.takeIf { !it.isNullOrEmpty() }?.let {
                            loginWithVerificationCode(it, verificationCodeEditText.text.toString())
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.VerifySMSLogin)
    }

    private fun bindClickEvents() {

        requireView().findViewById<FKTitleBarLayout>(R.id.signInTitleLayout).let {
            it.setLeftImageClickEvent {
                activity?.onBackPressed()
            }
            it.setSingleTitle(it.resources.getString(R.string.enter_verification_code))
            it.setRightText(it.resources.getString(R.string.enter_password_title_right))
            it.setRightTextClickEvent {
                SensorsLogKeyButtonClick.VerifySMSLogin.UsePasswordLogin.click()
                // Hands the phone number from the arguments to the host, which switches to
                // password login.
                callback?.onUsePasswordLogin(arguments?.getString(InputPassWordFragment.PHONE_NUMBER))
            }
        }

        // Resending uses the same request path, so loading is shown and the countdown restarts
        // only on success.
        requireView().findViewById<TextView>(R.id.verificationCodeTipsTextView).onSingleClick {
            requestVerificationCode()
        }

        requireView().findViewById<TextView>(R.id.phoneInvalidTextView).onSingleClick {
            SensorsLogKeyButtonClick.VerifySMSLogin.InvalidNumber.click()
            LoginHelper.openLoginTrouble(context, ForRecoverPasswordEnum.InvalidNumber)
        }

        // Confirming clears the field. That fires afterTextChanged with length 0, so no login is
        // attempted until six characters are entered again.
        signInResultHelper.errorAction = {
            val builder = AlertDialogExtension.createBuilder(context)
                .setMessage(R.string.code_error_re_input)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    requireView().findViewById<EditText>(R.id.verificationCodeEditText)
                        .text = null
                }
                .setNegativeButton(R.string.cancel, null)
            builder.createShow()
        }
    }

    /**
     * Shows loading, then either path hides it. Success logs the result and starts the countdown,
     * while failure logs the error code from ResultErrorHandler. The subscription is passed to
     * addDisposable so it is tied to this fragment.
     */
    private fun requestVerificationCode() {
        showLoading()
        // The false result is handed to DisposedErrorHandler together with this fragment.
        val onError = { error: Throwable ->
            SensorsLogAccount.trackGetCodeResult("登录", false, ResultErrorHandler.instance.errorCodeOf(error))
            hideLoading()
            false
        }
        NetworkClient.signInService
            .sendAuthCode(arguments?.getString(InputPassWordFragment.PHONE_NUMBER))
            .compose(ResultDataHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    SensorsLogAccount.trackGetCodeResult("登录", true, null)
                    verificationCodeWrapper?.startCountdown()
                    hideLoading()
                }, DisposedErrorHandler(onError, this)
            )?.let { addDisposable(it) }
    }

    /**
     * Hides the keyboard first so the result dialog or next screen is not covered. It stores the
     * code in the arguments under VERIFICATION_CODE, then passes the userAuth observable to
     * signInResultHelper with this fragment and the login method.
     */
    private fun loginWithVerificationCode(phoneNumber: String, verificationCode: String) {
        context?.hideKeyboard(requireView().findViewById<EditText>(R.id.verificationCodeEditText))
        val observable = NetworkClient.signInService
            .userAuth(phoneNumber, null, verificationCode)
        arguments?.putString(InputPassWordFragment.VERIFICATION_CODE, verificationCode)
        signInResultHelper.handleAuthResult(
            this,
            observable, LoginMethod.VerificationCodeLogin
        )
    }

    /**
     * Implemented by the host to move from this screen to password sign-in, receiving the phone
     * number, which may be null.
     */
    interface GetVerificationCodeFragmentCallback {
        fun onUsePasswordLogin(phoneNumber: String?)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so the wrapper does not keep updating the tips text after the
        // fragment is destroyed.
        verificationCodeWrapper?.cancelCountdown()
    }
}
