/*
 * Password step of a phone-number sign-in. newInstance puts the phone number and a LoginMethod
 * into the arguments bundle, and the fragment reads them back when it signs in. While the user
 * types, the next button's background switches between two drawables depending on whether the
 * field is empty. On tap, the password is checked for length, hashed with StringUtil.md5 and sent
 * with the phone number to userAuth. The resulting observable goes to SignInResultHelper together
 * with the LoginMethod. The keyboard is raised in onResume and whenever the fragment is shown
 * again.
 */
package com.syvolio.live.login.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.showKeyboard
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.StringUtil
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.login.helper.ForRecoverPasswordEnum
import com.syvolio.live.login.helper.LoginHelper
import com.syvolio.live.login.helper.LoginMethod
import com.syvolio.live.login.helper.SignInResultHelper
import kotlinx.android.synthetic.main.fragment_input_password.*

class InputPassWordFragment : FKBaseFragment() {

    private var callback: InputPasswordFragmentCallback? = null

    private val signInResultHelper = SignInResultHelper()

    // Decoded lazily, once, from the model that newInstance stored with putModel; null if the
    // bundle is missing or holds none.
    val loginMethod: LoginMethod? by lazy {
        arguments?.getModel(LoginMethod::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_input_password, container, false)
    }

    // onResume does not run when a fragment is only hidden and shown, so the keyboard is also
    // requested here when it becomes visible.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            context!!.showKeyboard(passwordEditText)
        }
    }

    override fun onResume() {
        super.onResume()
        context!!.showKeyboard(passwordEditText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickEvent()

        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.PasswordLogin)
    }

    fun bindClickEvent() {
        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Only empty versus non-empty changes the button look, so a field with 1 to 5
                // characters already looks ready; the length rule is applied on click.
                if (passwordEditText.text.isEmpty()) {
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

        signInTitleLayout.apply {
            setSingleTitle(resources.getString(R.string.enter_password_title))
            setLeftImageClickEvent {
                // The keyboard is closed before going back, so it does not stay open over the
                // previous screen.
                context?.hideKeyboard(passwordEditText)
                activity?.onBackPressed()
            }
        }

        forgetPasswordTextView.onSingleClick {
            SensorsLogKeyButtonClick.PasswordLogin.ForgetPassword.click()

            LoginHelper.openLoginTrouble(context, ForRecoverPasswordEnum.ForgetPassword)
        }

        nextStepTextView.onSingleClick {
            val password = passwordEditText.text.toString()
            // The length check already covers empty input: "abc12" (5 characters) shows the toast,
            // while "abc123" goes on to signIn.
            if (password.isEmpty() || password.length < 6) {
                FKToastView.showToast(getString(R.string.password_error_enter_again))
                return@onSingleClick
            }

            signIn(password)
        }
    }

    interface InputPasswordFragmentCallback

    private fun signIn(password: String) {
        context?.hideKeyboard(passwordEditText)

        // If no phone number was passed, sign-in stops here without feedback, after the keyboard
        // has already been closed.
        val phoneNumber = arguments?.getString(PHONE_NUMBER) ?: return
        // The password is sent as its md5 digest from StringUtil, not as typed.
        val authObservable = NetworkClient.signInService.userAuth(phoneNumber, StringUtil.md5(password), null)
        arguments?.putString(VERIFICATION_CODE, password)

        // The helper receives this fragment, the auth request and a LoginMethod that may be null;
        // the request's result is handled there.
        signInResultHelper.handleAuthResult(this, authObservable, loginMethod)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /** Argument keys, shared with GetVerificationCodeFragment. */
        const val PHONE_NUMBER = "PHONE_NUMBER"
        const val VERIFICATION_CODE = "VERIFICATION_CODE"

        /**
         * A null phoneNumber is stored as is and makes signIn return early. The callback is kept
         * only on the instance, not in the bundle, so it is lost if the system recreates the
         * fragment.
         */
        fun newInstance(phoneNumber: String?, loginMethod: LoginMethod, callback: InputPasswordFragmentCallback): InputPassWordFragment {
            val fragment = InputPassWordFragment()
            val bundle = Bundle()
            bundle.putString(PHONE_NUMBER, phoneNumber)
            bundle.putModel(loginMethod)
            fragment.arguments = bundle

            fragment.callback = callback
            return fragment
        }
    }
}
