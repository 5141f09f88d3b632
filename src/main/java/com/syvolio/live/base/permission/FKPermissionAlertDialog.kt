/*
 * Shows one modal permission prompt at a time and drives Android runtime permission requests from
 * its buttons. The dialog and its FKPermissionLayout live in shared companion fields;
 * showAlertDialog replaces whatever is open, and each public entry point fills in the layout's
 * text only after that call returns, so the text setters must run after it. A button tap dismisses
 * the dialog, clears both fields and then runs the caller's callback, which usually hands off to
 * EasyPermissionsHelper. After a denial, the prompt reopens marked as a reply while the system
 * would still show a rationale; otherwise the flow falls through to a settings alert or screen.
 */
package com.syvolio.live.base.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.openAppSettings
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.login.fragment.WelcomeFragment
import pub.devrel.easypermissions.EasyPermissions

class FKPermissionAlertDialog {

    companion object {

        /**
         * Every dialog is built in showAlertDialog, which first calls dismissDialog, so at most
         * one of these dialogs is open at a time.
         */
        private var dialog: AlertDialog? = null
        /**
         * Set before the dialog is built and read by callers right after showAlertDialog to fill
         * in texts; it becomes null once any button closes the dialog or dismissDialog runs.
         */
        private var layout: FKPermissionLayout? = null

        /**
         * True only while a layout exists and is attached to a window; since every button clears
         * layout, this turns false as soon as any of them is tapped.
         */
        fun isLayoutShowing(): Boolean = layout?.isAttachedToWindow == true

        /**
         * Requests model.mustPermission, passing the same array for both of the helper's
         * permission arguments and false as its final flag, where the location flow passes true.
         */
        private fun requestPermission(
            activity: Activity,
            easyPermissionsHelper: EasyPermissionsHelper,
            model: FKPermissionOpenModel
        ) {
            easyPermissionsHelper.requestPermissionsFromActivity(
                activity,
                model.mustPermission,
                model.mustPermission,
                object : EasyPermissionsHelper.PermissionsRequestListener {
                    override fun onGranted() {
                        model.permissionSucceed?.invoke()
                    }

                    // On denial the rationale check picks the next step: if either permission
                    // could still be explained, the prompt is shown again as a reply; otherwise
                    // the helper's alert takes over.
                    override fun onDenied() {
                        if (shouldShowRationale(
                                activity,
                                model.firstPermission,
                                model.secondPermission
                            )
                        ) {
                            // The rebuilt model copies every field but sets isReply to true;
                            // openPermissionRequestDialog reopens the dialog only if
                            // firstPermission or secondPermission is still missing.
                            openPermissionRequestDialog(
                                activity,
                                easyPermissionsHelper,
                                FKPermissionOpenModel(
                                    requestContent = model.requestContent,
                                    firstPermission = model.firstPermission,
                                    secondPermission = model.secondPermission,
                                    mustPermission = model.mustPermission,
                                    isReply = true,
                                    permissionSucceed = model.permissionSucceed,
                                    ignoreClick = model.ignoreClick,
                                    permissionCancel = model.permissionCancel
                                )
                            )
                            // permissionCancel runs after the new dialog is already on screen, so
                            // the caller hears of the denial while the prompt stays open.
                            model.permissionCancel?.invoke()
                        } else {
                            // After a denial, no rationale for either permission usually means the
                            // system will no longer prompt, so the user is pointed at the helper's
                            // alert for mustPermission instead of being asked again.
                            EasyPermissionsHelper.showPermissionAlert(activity, model.mustPermission)
                        }
                    }

                },
                false
            )
        }

        /**
         * Nothing is shown, and permissionSucceed is not called, when both permissions are already
         * held; a null secondPermission counts as held. Example: firstPermission granted and
         * secondPermission null gives true and true, so the method returns without a dialog.
         */
        fun openPermissionRequestDialog(
            activity: Activity,
            easyPermissionsHelper: EasyPermissionsHelper,
            model: FKPermissionOpenModel,
            ) {
            val hasFirstPermission = EasyPermissions.hasPermissions(activity, model.firstPermission)
            val hasSecondPermission = if (model.secondPermission != null) {
                EasyPermissions.hasPermissions(activity, model.secondPermission)
            } else {
                true
            }

            if (!hasFirstPermission || !hasSecondPermission) {
                // Both buttons run the same request with isReply reset to false, so a reply prompt
                // that leads to a new request starts from the plain state again; the skip text
                // runs ignoreClick.
                showAlertDialog(
                    context = activity,
                    {
                        requestPermission(
                            activity,
                            easyPermissionsHelper,
                            FKPermissionOpenModel(
                                requestContent = model.requestContent,
                                firstPermission = model.firstPermission,
                                secondPermission = model.secondPermission,
                                mustPermission = model.mustPermission,
                                isReply = false,
                                permissionSucceed = model.permissionSucceed,
                                ignoreClick = model.ignoreClick,
                                permissionCancel = model.permissionCancel
                            )
                        )
                    },
                    {
                        requestPermission(
                            activity,
                            easyPermissionsHelper,
                            FKPermissionOpenModel(
                                requestContent = model.requestContent,
                                firstPermission = model.firstPermission,
                                secondPermission = model.secondPermission,
                                mustPermission = model.mustPermission,
                                isReply = false,
                                permissionSucceed = model.permissionSucceed,
                                ignoreClick = model.ignoreClick,
                                permissionCancel = model.permissionCancel
                            )
                        )
                    },
                    model.ignoreClick
                )

                // Texts are applied only now because showAlertDialog creates a fresh layout; both
                // button labels are null here and the detail text comes from the model's string
                // resource id.
                layout?.setAlertText(
                    title = activity.getString(R.string.authorize_app_permission),
                    detailText = activity.getString(model.requestContent),
                    firstButtonText = null,
                    secondButtonText = null,
                    ignoreStr = activity.getString(R.string.skip)
                )

                // isReply is passed on so the layout can tell a first prompt from one reopened
                // after a denial.
                layout?.setPermissionInfo(
                    model.firstPermission,
                    model.secondPermission,
                    model.isReply
                )
            }
        }

        /**
         * True if the system would explain either permission; the second is checked only when
         * present, so a single-permission model reduces to the first check.
         */
        private fun shouldShowRationale(
            activity: Activity,
            firstPermission: String,
            secondPermission: String?
        ): Boolean =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, firstPermission)
                    || (secondPermission != null && ActivityCompat.shouldShowRequestPermissionRationale(
                activity, secondPermission)
                    )

        /**
         * Runs before every new dialog. dismiss is attempted only on a showing dialog and any
         * exception it throws is printed, so both fields are cleared either way.
         */
        private fun dismissDialog() {
            if (dialog?.isShowing == true) {
                try {
                    dialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialog = null
            layout = null
        }

        /**
         * Prompt shown when the terms are refused; each callback runs after the dialog has closed
         * and both fields are cleared.
         */
        fun showDisagreeDialog(
            context: Context,
            firstButton: () -> Unit,
            secondButton: () -> Unit,
            ignoreClick: () -> Unit
        ) {
            showAlertDialog(context,firstButton,secondButton,ignoreClick)
            layout?.setAlertText(
                title = context.getString(R.string.disagree_use_tips),
                detailText = context.getString(R.string.disagree_use_tips_content),
                firstButtonText = context.getString(R.string.disagree_and_exit),
                secondButtonText = context.getString(R.string.agree_terms),
                ignoreStr = context.getString(R.string.back_show)
            )
        }

        /**
         * All callbacks are optional; a null one still closes the dialog when its button is
         * tapped, because dismissal happens before the null-safe invoke.
         */
        private fun showAlertDialog(
            context: Context,
            firstButton: (() -> Unit)? = null,
            secondButton:(() -> Unit)? = null,
            ignoreClick: (() -> Unit)? = null
        ) {

            dismissDialog()

            val dialogBuilder = AlertDialogExtension.createBuilder(context)

            // The click handlers read the dialog and layout fields when tapped, not when created,
            // so each tap closes whichever dialog is current at that moment.
            layout = FKPermissionLayout(context)

            layout?.findViewById<Button>(R.id.alertFirstButton)?.onSingleClick {
                // Both references are cleared here, so no closed dialog keeps its context.
                dialog?.dismiss()
                dialog = null
                layout = null
                firstButton?.invoke()
            }

            layout?.findViewById<Button>(R.id.alertSecondButton)?.onSingleClick {
                dialog?.dismiss()
                dialog = null
                layout = null
                secondButton?.invoke()
            }

            layout?.findViewById<TextView>(R.id.alertIgnoreButton)?.onSingleClick {
                dialog?.dismiss()
                dialog = null
                layout = null

                ignoreClick?.invoke()
            }

            dialogBuilder.setView(layout)

            // show comes before the window changes below, which act on the shown dialog; with
            // setCancelable(false), back presses and outside taps don't close it, leaving the
            // three buttons as the user's way out.
            dialog = dialogBuilder.create()
            dialog?.show()
            dialog?.window?.setBackgroundDrawableResource(R.drawable.shape_white_bg_thirty_corners)
            dialog?.setCancelable(false)

            // Width is fixed at 300 dp converted to pixels for the screen density; the other
            // window attributes keep their current values.
            val params = dialog?.window?.attributes
            params?.width = context.dpToPx(300)
            dialog?.window?.attributes = params
        }

        /**
         * A null activity makes this call do nothing.
         */
        fun openLocationPermissionRequestDialog(
            activity: Activity?,
            easyPermissionsHelper: EasyPermissionsHelper,
            model: FKPermissionOpenModel
        ) {
            activity?.let {
                var locationServicesTips: String? = null
                // The location-services hint appears only when location is switched off; otherwise
                // the second button label stays null.
                if (!LocationUtils.isLocationEnabled(activity)) {
                    locationServicesTips =
                        activity.getString(R.string.open_the_location_service)
                }

                // No ignoreClick is passed, so the skip text only closes the dialog.
                showAlertDialog(
                    context = activity,
                    {
                       // The request runs only when the first button is tapped, with true as the
                       // helper's final flag, unlike the general flow.
                       easyPermissionsHelper.requestPermissionsFromActivity(
                           activity,
                           model.mustPermission,
                           model.mustPermission,
                           object : EasyPermissionsHelper.PermissionsRequestListener {
                               override fun onGranted() {
                                   model.permissionSucceed?.invoke()
                               }

                               override fun onDenied() {
                                   if (shouldShowRationale(
                                           activity,
                                           model.firstPermission,
                                           model.secondPermission
                                       )
                                   ) {
                                       // The reply model copies only the content, the permissions,
                                       // mustPermission and permissionSucceed; ignoreClick and
                                       // permissionCancel take the model's defaults, and no cancel
                                       // callback runs on this path.
                                       openLocationPermissionRequestDialog(
                                           activity,
                                           easyPermissionsHelper,
                                           FKPermissionOpenModel(
                                               requestContent = model.requestContent,
                                               firstPermission = model.firstPermission,
                                               secondPermission = model.secondPermission,
                                               mustPermission = model.mustPermission,
                                               isReply = true,
                                               permissionSucceed = model.permissionSucceed
                                           )
                                       )
                                   } else {
                                       EasyPermissionsHelper.showPermissionAlert(activity, model.mustPermission)
                                   }
                               }

                           },
                           true
                       )
                    },
                    {
                        // The dialog is already closed when this runs, so nothing reopens the
                        // prompt when the user comes back from the location settings screen.
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        activity.startActivity(intent)
                    }
                )
                layout?.setAlertText(
                    title = activity.getString(R.string.authorize_app_permission),
                    detailText = activity.getString(model.requestContent),
                    firstButtonText = null,
                    secondButtonText = locationServicesTips,
                    ignoreStr = activity.getString(R.string.skip)
                )

                // The layout is always given fine location here, whatever firstPermission the
                // model holds, and no second permission.
                layout?.setPermissionInfo(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    null,
                    model.isReply
                )
            }
        }

        /**
         * Requests through the fragment when one is supplied, otherwise through the activity; both
         * branches react to the result in the same way.
         */
        private fun checkAndRequestPermissions(
            context: Activity,
            fragment: Fragment?,
            easyPermissionsHelper: EasyPermissionsHelper,
            permissions: Array<String>,
            function: (() -> Unit)?
        ) {
            // After a denial, both phone state and storage must be able to show a rationale. If
            // either cannot, the user is sent to app settings instead of being prompted again.
            val shouldShowPermission = { ActivityCompat.shouldShowRequestPermissionRationale(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) && ActivityCompat.shouldShowRequestPermissionRationale(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) }
                // The rationale check is a lambda, so it is evaluated inside onDenied and reads
                // the state after the user's answer. READ_EXTERNAL_STORAGE is requested but is not
                // part of that check.
                if (fragment == null) {
                    easyPermissionsHelper.requestPermissionsFromActivity(context, permissions, permissions,
                        object : EasyPermissionsHelper.PermissionsRequestListener {
                            override fun onGranted() {
                                function?.invoke()
                            }

                            override fun onDenied() {
                                // A denial reopens the phone-state dialog while a rationale can be
                                // shown. This repeats until the permissions are granted, the user
                                // picks quit, or prompts are blocked.
                                if (shouldShowPermission()) {
                                    openPhoneStatePermissionDialog(fragment, context, easyPermissionsHelper, function)
                                } else {
                                    // No rationale to show: send the user to the settings instead
                                    context.openAppSettings()
                                }
                            }

                        },
                        false
                    )
                } else {
                    // On the fragment route the result arrives through the fragment, but the
                    // follow-up dialog and the settings screen still use the activity.
                    easyPermissionsHelper.requestPermissionsFromFragment(fragment, permissions, permissions,
                        object : EasyPermissionsHelper.PermissionsRequestListener {
                            override fun onGranted() {
                                function?.invoke()
                            }

                            override fun onDenied() {
                                if (shouldShowPermission()) {
                                    openPhoneStatePermissionDialog(fragment, context, easyPermissionsHelper, function)
                                } else {
                                    context.openAppSettings()
                                }
                            }

                        },
                        false
                    )
                }
        }

        /**
         * Blocks progress until phone and storage access are held; function runs right away when
         * they already are, or later once a request is granted.
         */
        fun openPhoneStatePermissionDialog(
            fragment: Fragment?,
            context: Activity,
            easyPermissionsHelper: EasyPermissionsHelper,
            function: (() -> Unit)? = null
        ) {
            // Returns while a prompt from this class is attached to a window, so repeated calls
            // don't stack a second dialog on top of it.
            if (isLayoutShowing()) return

            // All three must be held for the shortcut below to apply; a single missing one shows
            // the dialog.
            val permissions = arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            // Already granted: run the callback right away
            if (easyPermissionsHelper.hasPermissions(context, permissions)) {
                function?.invoke()
            } else {
                // Only the first button and the ignore text get callbacks; the second button just
                // closes the dialog.
                showAlertDialog(
                    context = context,
                    {
                        checkAndRequestPermissions(
                            context,
                            fragment,
                            easyPermissionsHelper,
                            permissions,
                            function
                        )
                    },
                    null,
                    {
                        // Choosing quit hands over to WelcomeFragment's permission dialog instead
                        // of calling function.
                        WelcomeFragment.showPermissionDialog(context)
                    }
                )
                // The allow and quit labels are set here, and the second button label stays null.
                layout?.setAlertText(
                    title = context.getString(R.string.unable_start_app),
                    detailText = context.getString(R.string.unable_start_app_phone_permission),
                    firstButtonText = context.getString(R.string.allow_access),
                    secondButtonText = null,
                    ignoreStr = context.getString(R.string.quit)
                )
            }
        }
    }

}
