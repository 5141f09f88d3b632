/*
 * Completes a sign-in once handleAuthResult receives an auth request observable. On success it
 * stores the user and token, sends follow-up requests, records analytics, and opens either the
 * profile-completion screen or the main screen. On failure it logs the error code and hands the
 * error to ResultErrorHandler. The fragment is held only weakly in fragmentRef, which
 * handleAuthResult sets and every other method reads. handleAuthResult must therefore run first,
 * or those methods get a null fragment and context.
 */
package com.syvolio.live.login.helper

import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.crashreport.CrashHelper
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.grpc.FKGRPCService
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.RequestErrorCode
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.network.ResultException
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.safe.syncDigitalAlliance
import com.syvolio.live.base.sensorslog.SensorsDataHelper
import com.syvolio.live.base.sensorslog.SensorsLogAccount
import com.syvolio.live.base.sensorslog.SensorsLogSuperProperties
import com.syvolio.live.base.utils.SystemPushSetting
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.liveshow.entity.FKLiveUtil
import com.syvolio.live.login.activity.CompleteInformationActivity
import com.syvolio.live.login.model.AuthResult
import io.reactivex.Observable
import java.lang.ref.WeakReference

class SignInResultHelper {

    /**
     * Set by handleAuthResult. It is weak so the helper does not keep the fragment alive, which
     * means each use re-reads get() and may receive null.
     */
    private var fragmentRef: WeakReference<FKBaseFragment>? = null
    /**
     * Invoked when the server answers with the invalid mobile verification code error. If it is
     * left null, that error gets no extra reaction from this helper.
     */
    var errorAction: (() -> Unit)? = null

    private fun reportActive() {
        // A missing timestamp reads as 0, so the difference is huge and the first report after
        // install always goes out.
        val lastActive = LocalStore.lastActiveReportTime.get() ?: 0L
        // Integer division floors to whole hours, so 2 h 59 min gives 2 and is skipped. A report
        // needs at least 3 full hours since the stored time.
        val diffHour = (System.currentTimeMillis() - lastActive) / (1000 * 60 * 60)
        if (diffHour > 2) {
            // The stored time moves forward only in the success lambda, so a failed report is
            // attempted again on the next login.
            NetworkClient.userService.reportUserActive()
                    .handle({ LocalStore.lastActiveReportTime.set(System.currentTimeMillis()) }, { true }, fragmentRef?.get())
        }
    }

    private fun uploadPushSetting() {
        // Skipped entirely when the fragment or its context is gone, because the push status is
        // read from a Context.
        fragmentRef?.get()?.context?.let { context ->
            NetworkClient.pushService.updatePushSwitch(SystemPushSetting.getPushStatus(context))
                    .handle({}, null, fragmentRef?.get())
        }
    }

    private fun fetchUserRank() {
        NetworkClient.userService.getUserRank()
                .handle({
                    SensorsLogSuperProperties.setUserRankProperties(it)
                    LocalStore.userRankModel.set(it)
                }, null, fragmentRef?.get())
    }

    /**
     * Resets crash-report and live state for the new user, then routes. Incomplete profiles go
     * only to CompleteInformationActivity. The connection check, activity report, main screen and
     * gRPC start happen only for complete profiles.
     */
    private fun navigateAfterLogin(profileIncomplete: Boolean) {
        CrashHelper.updateUserId()
        FKLiveUtil.reset()

        if (profileIncomplete) {
            CompleteInformationActivity.start(fragmentRef?.get()?.context)
        } else {
            connectCheckAuth()
            reportActive()
            MainActivity.start(fragmentRef?.get()?.context)
            FKGRPCService.start()
        }
    }

    /**
     * Entry point that sets fragmentRef first, because every private method below reads it.
     */
    fun handleAuthResult(
            baseFragment: FKBaseFragment,
            resultObservable: Observable<Result<AuthResult>>,
            loginMethod: LoginMethod?
    ) {
        fragmentRef = WeakReference(baseFragment)

        // Maps error code values to custom reactions that go to ResultErrorHandler along with the
        // error. A bad verification code runs errorAction, and the bind-mobile-first code shows
        // the Weibo login failure toast.
        val errorCodeInterceptor = mapOf<Int, (String?) -> Unit>(
                RequestErrorCode.InvalidMobileVerifyCode.value to {
                    _: String? ->
                    errorAction?.invoke()
                },
                RequestErrorCode.BindMobileFirst.value to { _: String? ->
                    FKToastView.showToast(R.string.weibo_login_failed)
                }
        )

        // Loading is shown here and hidden in both the success lambda and the error lambda.
        fragmentRef?.get()?.showLoading()
        // saveAuthResult runs first in the success lambda, so the user and token are stored before
        // the other calls in it run.
        resultObservable
                .handle({
                    // 保存用户信息
                    saveAuthResult(it)

                    SensorsLogSuperProperties.setNickName(it.user.name)
                    SensorsDataHelper.bindUserId()

                    LocalStore.onLogin()
                    syncDigitalAlliance()
                    fetchUserRank()
                    uploadPushSetting()
                    navigateAfterLogin(it.user.profileIncomplete)

                    // 每次登录成功后更新
                    LocalStore.hasLoggedIn.set(true)

                    // isNewUser is passed as the negation of profileIncomplete, so a complete
                    // profile is reported as true.
                    logLoginSuccess(loginMethod, !it.user.profileIncomplete)

                    fragmentRef?.get()?.hideLoading()
                }, {
                    fragmentRef?.get()?.hideLoading()
                    // Only ResultException carries an error code, so other errors skip the failure
                    // log but still reach ResultErrorHandler.
                    when (it) {
                        is ResultException ->
                            logLoginFailure(loginMethod, it.errorCode)
                    }

                    ResultErrorHandler.instance.handle(it, fragmentRef?.get()?.context, errorCodeInterceptor)
                    true
                }, fragmentRef?.get())
    }

    private fun logLoginSuccess(loginMethod: LoginMethod?, isNewUser: Boolean) {
        SensorsLogAccount.trackLoginSuccess(
                loginMethodName(loginMethod),
                true,
                null,
                isNewUser
        )
    }

    /**
     * Uses the same tracking call as success, with the flag false. A null code becomes the string
     * "null" through toString.
     */
    private fun logLoginFailure(loginMethod: LoginMethod?, integer: Int?) {
        SensorsLogAccount.trackLoginSuccess(
                loginMethodName(loginMethod),
                false,
                integer.toString(),
                null
        )
    }

    private fun loginMethodName(loginMethod: LoginMethod?): String {
        // Null, and any value not listed here, falls to the verification-code label.
        return when (loginMethod) {
            LoginMethod.UserNameAndPassWordLogin -> "用户名加密码登录"
            LoginMethod.PhoneNumberAndPasswordLogin -> "手机号加密码登录"
            LoginMethod.WeiBoLogin -> "微博登录"
            LoginMethod.OneClickLogin -> "一键登录"
            else -> "验证码登录"
        }
    }

    private fun saveAuthResult(authResult: AuthResult) {
        LocalStore.currentUser.set(authResult.user)
        LocalStore.authToken.set(authResult.t)
    }

    /**
     * The response is ignored; only the request is sent.
     */
    private fun connectCheckAuth() {
        NetworkClient.signInService.checkConnect()
                .handle({}, null, fragmentRef?.get())
    }

}
