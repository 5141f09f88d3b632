/*
 * Shows the settings menu, whose one action is signing out after the user confirms it in a dialog.
 */
package com.syvolio.live.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.login.helper.LogoutHelper
import kotlinx.android.synthetic.main.activity_setting_menu.*

/**
 * The settings menu opened from the setting page's last row: signing out, after a confirmation.
 */
class SettingMenuActivity : FKBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_menu)

        settingMenuTitleLayout.setSingleTitle(getString(R.string.action_settings))
        settingMenuTitleLayout.setLeftImageClickEvent { finish() }

        // Cancelling the dialog does nothing; confirming shows the progress dialog and hands the
        // logout to LogoutHelper, with this activity's content view as the container it works in.
        logoutItemLayout.onSingleClick {
            AlertDialogExtension.createBuilder(this)
                .setTitle(R.string.setting_sign_out_confirm)
                .setPositiveButton(R.string.sign_out) { _, _ ->
                    showProgressDialog()
                    LogoutHelper().logoutWithContainer(this, findViewById(android.R.id.content))
                }
                .setNegativeButton(R.string.cancel, null)
                .createShow()
        }
    }

    companion object {
        /**
         * A null context opens nothing; otherwise the menu opens with the shared activity
         * transition.
         */
        fun start(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, SettingMenuActivity::class.java))
            FKBaseActivity.setActivityTransition(context)
        }
    }
}
