package com.syvolio.live.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.startup.activity.FKStartupActivity

/**
 * The first page of the login, shown by the launcher when nobody is signed in.
 */
class WelcomeFragment : FKBaseFragment() {

    companion object {
        /**
         * Asks again for the phone state and storage permissions the app needs to start.
         */
        fun showPermissionDialog(context: android.app.Activity) {
            com.syvolio.live.base.permission.FKPermissionAlertDialog.openPhoneStatePermissionDialog(
                null, context, com.syvolio.live.base.permission.EasyPermissionsHelper()
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welcome, container, false)

    /**
     * The login starts at the phone number page, whose result the launcher takes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.loginButton).onSingleClick {
            (activity as? FKStartupActivity)?.let { it.openLoginPage(InputPhoneNumberFragment.newInstance(it)) }
        }
    }
}
