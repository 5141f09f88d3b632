@file:JvmName("ContextExtensionKt")

package com.syvolio.live.base.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest
import kotlin.math.roundToInt

private const val WECHAT_PACKAGE = "com.tencent.mm"
private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"
private const val IQIYI_PACKAGE = "com.qiyi.video"

/**
 * The display metrics of this context, or of the system when there is no context.
 */
private fun Context?.displayMetrics(): DisplayMetrics =
    (this?.resources ?: Resources.getSystem()).displayMetrics

/**
 * dp to whole pixels, rounded to the nearest pixel: at density 3, dpToPx(15) is 45 and
 * dpToPx(7.5f) is 23. A null context uses the system density.
 */
fun Context?.dpToPx(dp: Number): Int = (dp.toFloat() * displayMetrics().density + 0.5f).toInt()

/**
 * dp to pixels without rounding, for radii and other fractional sizes.
 */
fun Context?.dpToPxFloat(dp: Number): Float = dp.toFloat() * displayMetrics().density

/**
 * sp to whole pixels, following the user's font scale.
 */
fun Context?.spToPx(sp: Number): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), displayMetrics()).roundToInt()

/**
 * Pixels to dp at the system density, rounded to the nearest dp: at density 3, 1080 px is 360.
 */
fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * The width of the screen in pixels (the display the app's windows use), falling back to the
 * resources' metrics when there is no window service.
 */
fun Context?.getScreenWidth(): Int {
    val size = displaySize(this)
    return if (size != null && size.x > 0) size.x else displayMetrics().widthPixels
}

/**
 * The height of the screen in pixels, as getScreenWidth.
 */
fun Context?.getScreenHeight(): Int {
    val size = displaySize(this)
    return if (size != null && size.y > 0) size.y else getFallbackScreenHeight()
}

/**
 * The height from the resources' display metrics, for when the display can't be asked.
 */
fun Context?.getFallbackScreenHeight(): Int = displayMetrics().heightPixels

private fun displaySize(context: Context?): Point? {
    val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return null
    return try {
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay?.getSize(size) ?: return null
        size
    } catch (e: RuntimeException) {
        null
    }
}

/**
 * The height of the status bar from the system dimension status_bar_height; 0 when unknown.
 */
fun Context?.getStatusBarHeight(): Int = systemDimension(this, "status_bar_height")

/**
 * The height of the navigation bar from the system dimension navigation_bar_height; 0 when
 * unknown.
 */
fun Context?.getNavigationBarHeight(): Int = systemDimension(this, "navigation_bar_height")

private fun systemDimension(context: Context?, name: String): Int {
    val resources = context?.resources ?: Resources.getSystem()
    val id = resources.getIdentifier(name, "dimen", "android")
    if (id == 0) return 0
    return try {
        resources.getDimensionPixelSize(id)
    } catch (e: Resources.NotFoundException) {
        0
    }
}

/**
 * Focuses the view and opens the soft keyboard for it.
 */
fun Context?.showKeyboard(view: View?) {
    if (this == null || view == null) return
    view.requestFocus()
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Closes the soft keyboard of the view's window; without a view, of the activity's focused view
 * or its window.
 */
fun Context?.hideKeyboard(view: View? = null) {
    if (this == null) return
    val activity = findActivity()
    val target = view ?: activity?.currentFocus ?: activity?.window?.decorView ?: return
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.hideSoftInputFromWindow(target.windowToken, 0)
    target.clearFocus()
}

private fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Opens the system page of this app's details, where its permissions are set.
 */
fun Context?.openAppSettings() {
    if (this == null) return
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    if (findActivity() == null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        startActivity(intent)
    } catch (e: RuntimeException) {
        e.printStackTrace()
    }
}

fun Context.isWechatInstalled(): Boolean = isPackageInstalled(WECHAT_PACKAGE)

fun Context.isAlipayInstalled(): Boolean = isPackageInstalled(ALIPAY_PACKAGE)

fun Context.isIqiyiInstalled(): Boolean = isPackageInstalled(IQIYI_PACKAGE)

private fun Context.isPackageInstalled(packageName: String): Boolean =
    try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

/**
 * The SSID of the connected Wi-Fi network without its quotes; null when not on Wi-Fi or when the
 * name can't be read.
 */
@Suppress("DEPRECATION")
fun Context.getWifiName(): String? {
    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
    val ssid = try {
        wifiManager.connectionInfo?.ssid
    } catch (e: SecurityException) {
        null
    } ?: return null
    if (ssid.isEmpty() || ssid == WifiManager.UNKNOWN_SSID || ssid == "<unknown ssid>") return null
    return ssid.removeSurrounding("\"")
}

/**
 * The SHA-1 fingerprint of this app's signing certificate, upper-case hex bytes joined by colons
 * ("AB:CD:..."), as the signature tools print it; null when it can't be read.
 */
@Suppress("DEPRECATION")
fun Context.getSha1(): String? {
    return try {
        val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signingInfo = info.signingInfo ?: return null
            if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners else signingInfo.signingCertificateHistory
        } else {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        }?.firstOrNull() ?: return null
        MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())
            .joinToString(":") { String.format("%02X", it.toInt() and 0xff) }
    } catch (e: Exception) {
        null
    }
}
