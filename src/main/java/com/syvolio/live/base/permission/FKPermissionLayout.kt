package com.syvolio.live.base.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

/**
 * The content of FKPermissionAlertDialog: title, text, the permissions asked for, two buttons and
 * an ignore button.
 */
class FKPermissionLayout(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val padding = context.dpToPx(24)
        setPadding(padding, padding, padding, context.dpToPx(12))
        LayoutInflater.from(context).inflate(R.layout.layout_permission_alert, this, true)
    }

    /**
     * A null first button text keeps "allow access"; a null second button text hides that button.
     */
    fun setAlertText(
        title: String?,
        detailText: String?,
        firstButtonText: String?,
        secondButtonText: String?,
        ignoreStr: String?
    ) {
        findViewById<TextView>(R.id.alertTitle).text = title
        findViewById<TextView>(R.id.alertContent).text = detailText
        firstButtonText?.let { findViewById<Button>(R.id.alertFirstButton).text = it }
        findViewById<Button>(R.id.alertSecondButton).apply {
            text = secondButtonText
            visibility = if (secondButtonText == null) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.alertIgnoreButton).text = ignoreStr
    }

    /**
     * Names the permissions asked for; isReply adds that the user denied them once already.
     */
    fun setPermissionInfo(firstPermission: String, secondPermission: String?, isReply: Boolean) {
        findViewById<View>(R.id.permissionsLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.permissionTitle).text =
            EasyPermissionsHelper.describePermissions(context, listOfNotNull(firstPermission, secondPermission).toTypedArray())
        findViewById<View>(R.id.permissionDescription).visibility = if (isReply) View.VISIBLE else View.GONE
    }
}
