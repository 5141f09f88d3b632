package com.syvolio.live.base.utils.market

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Opens this app's page in an app store installed on the device (any that handles market:// links).
 */
object OpenAppStoreUtils {

    private fun marketIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))

    /**
     * Whether some installed store can show this app's page.
     */
    fun aroundAppStoreAvailable(context: Context): Boolean =
        context.packageManager.queryIntentActivities(marketIntent(context), PackageManager.MATCH_DEFAULT_ONLY)
            .isNotEmpty()

    /**
     * Opens this app's page in a store; returns whether one was started.
     */
    fun openAroundAppStore(context: Context): Boolean {
        val intent = marketIntent(context)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
