package com.syvolio.live.startup.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.login.fragment.GetVerificationCodeFragment
import com.syvolio.live.login.fragment.InputPassWordFragment
import com.syvolio.live.login.fragment.InputPhoneNumberEnum
import com.syvolio.live.login.fragment.InputPhoneNumberFragment
import com.syvolio.live.login.fragment.WelcomeFragment
import com.syvolio.live.login.helper.LoginHelper
import com.syvolio.live.login.helper.LoginMethod
import com.syvolio.live.startup.fragment.StartupAdFragment
import com.syvolio.live.startup.fragment.StartupMediaFragment
import com.syvolio.live.startup.fragment.StartupMediaListener
import com.syvolio.live.startup.fragment.StartupVideoFragment
import com.syvolio.live.startup.helper.StartupMediaHelper
import com.syvolio.live.startup.helper.StartupMediaType

/**
 * MustShow: the splash is shown over a running app (back from the background) and closes itself.
 * MustNotShowing: no splash at all (after logout).
 */
enum class StartupIsShowAdType {
    MustShow,
    MustNotShowing
}

/**
 * The launcher. It shows the splash — the app's own cached image or video when one may be shown,
 * else an ad SDK's splash — and then moves on: to MainActivity when a user is signed in, else to
 * the welcome page of the login.
 */
class FKStartupActivity : FKBaseActivity(), StartupMediaListener, StartupAdFragment.StartupAdFragmentListener,
    InputPhoneNumberFragment.InputPhoneNumberFragmentCallback,
    GetVerificationCodeFragment.GetVerificationCodeFragmentCallback,
    InputPassWordFragment.InputPasswordFragmentCallback {

    companion object {
        private const val SHOW_AD_TYPE = "FKStartupActivity.showAdType"

        fun start(activity: Activity, showAdType: StartupIsShowAdType, clearTask: Boolean) {
            val intent = Intent(activity, FKStartupActivity::class.java).putExtra(SHOW_AD_TYPE, showAdType)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            activity.startActivity(intent)
        }
    }

    private val showAdType: StartupIsShowAdType?
        get() = intent.getSerializableExtra(SHOW_AD_TYPE) as? StartupIsShowAdType

    private var splashFinished = false

    /**
     * This screen shows the startup ad itself, so the foreground hook never starts another one.
     */
    override fun isStartupAdDisabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startup)
        if (savedInstanceState != null) return

        if (showAdType == StartupIsShowAdType.MustNotShowing) {
            moveOn()
            return
        }
        val media = StartupMediaHelper.pickRandomAd()
        showPage(
            when {
                !media.canStart() -> StartupAdFragment.newInstance(media, this)
                media.startupMediaModel?.type == StartupMediaType.Video.value -> StartupVideoFragment.newInstance(media, this)
                else -> StartupMediaFragment.newInstance(media, this)
            }
        )
    }

    override fun onFinish() = moveOn()

    override fun onAdClosed() = moveOn()

    /**
     * A tap on the splash moves on and opens its link over the next screen.
     */
    override fun onAdClick(url: String?) {
        moveOn()
        UrlRouter.openUrl(this, url)
    }

    private fun moveOn() {
        if (splashFinished) return
        splashFinished = true
        when {
            showAdType == StartupIsShowAdType.MustShow -> finish()
            LoginHelper.isLoggedIn() -> {
                MainActivity.start(this)
                finish()
            }
            else -> showPage(WelcomeFragment())
        }
    }

    /**
     * The account signs in with its password (accountType 1) or with a code sent by SMS.
     */
    override fun onAuthSuccess(account: String, accountType: Int?) {
        if (accountType == InputPhoneNumberEnum.Password.type) {
            onUsePasswordLogin(account)
        } else {
            openLoginPage(GetVerificationCodeFragment.newInstance(account, this))
        }
    }

    override fun onUsePasswordLogin(phoneNumber: String?) {
        openLoginPage(InputPassWordFragment.newInstance(phoneNumber, LoginMethod.PhoneNumberAndPasswordLogin, this))
    }

    /**
     * Opens a login page over the current one, which is hidden and shown again on back.
     */
    fun openLoginPage(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(R.id.startupContainer)?.let { transaction.hide(it) }
        transaction.add(R.id.startupContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun showPage(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.startupContainer, fragment)
            .commitAllowingStateLoss()
    }
}
