/*
 * Wraps EasyPermissions to request runtime permissions from a fragment or an activity and report
 * the outcome to one listener. A request call stores the permission lists, the listener, the
 * dialog flag and a weak context in the instance. It then calls onGranted at once, or shows the
 * library rationale and asks the system. The host must forward onRequestPermissionsResult so that
 * the library's granted and denied callbacks run; those callbacks read the stored state, so a new
 * request overwrites the previous one's listener and lists. Companion helpers turn permissions
 * into localized labels and show a go-to-settings alert.
 */
package com.syvolio.live.base.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.openAppSettings
import java.lang.ref.WeakReference
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class EasyPermissionsHelper: EasyPermissions.PermissionCallbacks {

    /**
     * onGranted has an empty default, so implementers need only onDenied.
     */
    interface PermissionsRequestListener {
        fun onGranted() {}
        fun onDenied()
    }

    /**
     * A weak reference lets the helper outlive the screen without keeping it alive; it is read
     * later to show the denial alert.
     */
    private var contextRef: WeakReference<Context>? = null
    private var listener: PermissionsRequestListener? = null
    private var permissions: Array<String> = arrayOf()
    /**
     * The subset that decides both outcomes: onGranted needs all of them granted, and the denial
     * alert appears only if one of them is denied.
     */
    private var mustPermissions: Array<String> = arrayOf()
    /**
     * When false, any denial goes straight to onDenied with no alert.
     */
    private var showRationaleDialog: Boolean = true

    /**
     * The host activity or fragment must call this from its own result callback, or neither
     * onPermissionsGranted nor onPermissionsDenied ever runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun requestPermissionsFromFragment(fragment: Fragment?, permissions: Array<String>, mustPermissions: Array<String>, listener: PermissionsRequestListener? = null, showRationaleDialog: Boolean = true) {
        // A null fragment returns silently, and the listener is never called.
        fragment ?: return
        this.permissions = permissions
        this.showRationaleDialog = showRationaleDialog
        this.mustPermissions = mustPermissions
        this.listener = listener

        // An unattached fragment has no context, so contextRef keeps whatever an earlier request
        // stored.
        fragment.context?.let {
            contextRef = WeakReference(it)
        }

        // hasPermissions treats a null context as not granted, so the request path is taken.
        if (hasPermissions(fragment.context, permissions)) {
            listener?.onGranted()
        } else {
            val message = StringBuilder().append(fragment.context?.getString(R.string.permission_request_title)).append("\n\n")
                .append(fragment.context?.run { getString(R.string.permission_request_content, describePermissions(contextRef?.get(), permissions)) }).toString()
            // Request code 0 is used for every request, and the callbacks ignore requestCode.
            PermissionRequest.Builder(fragment, 0, *permissions)
                .setRationale(message)
                .setTheme(R.style.EasyPermissionsDialog)
                .build().also {
                    EasyPermissions.requestPermissions(it)
                }
        }
    }

    fun requestPermissionsFromActivity(activity: Activity?, permissions: Array<String>, mustPermissions: Array<String>, listener: PermissionsRequestListener? = null, showRationaleDialog: Boolean = true, message: String? = null) {
        activity ?: return
        this.showRationaleDialog = showRationaleDialog
        this.permissions = permissions
        this.mustPermissions = mustPermissions
        this.listener = listener

        contextRef = WeakReference(activity)

        if (hasPermissions(activity, permissions)) {
            listener?.onGranted()
        } else {
            // A non-empty custom message replaces the built title and content text; an empty
            // string falls back to the built text.
            val requestMessage = message?.takeIf { it.isNotEmpty() } ?: StringBuilder().append(activity.getString(R.string.permission_request_title)).append("\n\n")
                .run { append(activity.getString(R.string.permission_request_content, describePermissions(contextRef?.get(), permissions))) }.toString()
            PermissionRequest.Builder(activity, 0, *permissions)
                .setRationale(requestMessage)
                .setTheme(R.style.EasyPermissionsDialog)
                .build().also {
                    EasyPermissions.requestPermissions(it)
                }
        }
    }

    /**
     * A null context counts as not granted.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>): Boolean {
        context?.let {
            return EasyPermissions.hasPermissions(it, *permissions)
        }
        return false
    }

    // Called with the permissions that were granted
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // perms lists only what was just granted. For example, with permissions [CAMERA,
        // RECORD_AUDIO] and mustPermissions [CAMERA], granting only CAMERA still fires onGranted.
        // An empty mustPermissions makes containsAll true, so any grant fires it.
        if (perms.containsAll(mustPermissions.toList())) {
            listener?.onGranted()
        }
    }

    // Called with the permissions that were denied
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (showRationaleDialog) {
            // Only denied must-permissions lead anywhere. If only optional ones were denied, no
            // listener method runs at all.
            val deniedMustPermissions = mustPermissions.filter { perms.contains(it) }
            if (deniedMustPermissions.isNotEmpty()) {
                // If the context has been collected, no alert is shown and onDenied is never
                // called.
                contextRef?.get()?.let {ctx ->
                    showPermissionAlert(ctx, permissions) {
                        listener?.onDenied()
                    }
                }
            }
        } else {
            listener?.onDenied()
        }
    }

    companion object {
        /**
         * A vararg form of hasPermissions; a null context returns false.
         */
        fun hasAllPermissions(context: Context?, vararg permissions: String): Boolean {
            context?.let {
                return EasyPermissions.hasPermissions(it, *permissions)
            } ?: return false
        }

        /**
         * Joins the labels of the given permissions with "、", writing each label once. For
         * example, [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA] gives the location
         * label, then "、", then the camera label.
         */
        internal fun describePermissions(context: Context?, permissions: Array<out String>): String {
            val sb = StringBuffer()
            permissions.forEach {
                // Any permission not matched below keeps this empty name, which is still appended
                // along with a separator.
                var permissionName: String? = ""

                when (it) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> permissionName = context?.getString(R.string.location_str)
                    Manifest.permission.ACCESS_COARSE_LOCATION -> permissionName = context?.getString(R.string.location_str)
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> permissionName = context?.getString(R.string.storage)
                    Manifest.permission.READ_EXTERNAL_STORAGE -> permissionName = context?.getString(R.string.storage)
                    Manifest.permission.CAMERA -> permissionName = context?.getString(R.string.camera)
                    Manifest.permission.READ_PHONE_STATE -> permissionName = context?.getString(R.string.phone)
                    Manifest.permission.RECORD_AUDIO -> permissionName = context?.getString(R.string.microphone)
                }

                // The check looks for the name followed by the separator, so both location
                // permissions and both storage permissions contribute a single label.
                val isContain = sb.contains(permissionName + "、")

                if (!isContain) {
                    sb.append(permissionName)
                    sb.append("、")
                }
            }
            // Drop the trailing separator
            return sb.toString().substring(0, sb.length - 1)
        }

        /**
         * Unlike describePermissions, this takes a non-null context and maps one permission,
         * returning an empty string for anything unmatched.
         */
        fun getPermissionLabel(context: Context, permission: String): String {
            return when(permission) {
                 Manifest.permission.ACCESS_FINE_LOCATION -> context.getString(R.string.location_str)
                 Manifest.permission.ACCESS_COARSE_LOCATION -> context.getString(R.string.location_str)
                 Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.storage)
                 Manifest.permission.READ_EXTERNAL_STORAGE -> context.getString(R.string.storage)
                 Manifest.permission.CAMERA -> context.getString(R.string.camera)
                 Manifest.permission.READ_PHONE_STATE -> context.getString(R.string.phone)
                 Manifest.permission.RECORD_AUDIO -> context.getString(R.string.microphone)
                else -> ""
            }
        }

        /**
         * The dialog cannot be cancelled, so the user must press a button, and both buttons run
         * function.
         */
        fun showPermissionAlert(
            context: Context,
            permissions: Array<String>,
            function: (() -> Unit)? = null,
        ) {
            AlertDialogExtension
                .createBuilder(context)
                .setTitle(context.getString(R.string.permission_request_title))
                .setMessage(context.getString(R.string.permission_request_content, describePermissions(context, permissions)) + "\n" + context.getString(R.string.set_permission))
                .setPositiveButton(R.string.go_to_set, DialogInterface.OnClickListener { dialog, which ->
                    context.openAppSettings()
                    // Runs right after the settings screen is opened. The caller is told of the
                    // denial without any recheck once the user returns.
                    function?.invoke()
                })
                .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, which ->
                    function?.invoke()
                })
                .setCancelable(false)
                .createShow()
        }
    }
}
