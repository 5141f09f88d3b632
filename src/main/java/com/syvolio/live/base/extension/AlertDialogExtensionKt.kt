/*
 * Extension helpers that recolor alert dialog buttons and show a built dialog with default button
 * colors. Each setter returns the same dialog so calls can be chained. createShow shows the dialog
 * before coloring, since its buttons can only be fetched once it is shown.
 */
@file:JvmName("AlertDialogExtensionKt")

package com.syvolio.live.base.extension

import android.app.AlertDialog
import android.app.Dialog

fun AlertDialog.setNegativeButtonTextColor(color: Int = 0xFF1A1A1A.toInt()): AlertDialog? {
    setButtonTextColor(android.app.AlertDialog.BUTTON_NEGATIVE, color)
    return this
}

fun AlertDialog.setNeutralButtonTextColor(color: Int = 0xFF1A1A1A.toInt()): AlertDialog? {
    setButtonTextColor(android.app.AlertDialog.BUTTON_NEUTRAL, color)
    return this
}

fun AlertDialog.setPositiveButtonTextColor(color: Int = 0xFFFF4040.toInt()): AlertDialog? {
    setButtonTextColor(android.app.AlertDialog.BUTTON_POSITIVE, color)
    return this
}

fun AlertDialog.setButtonTextColor(which: Int, color: Int): AlertDialog? {
    // A button the dialog lacks comes back null and is skipped.
    getButton(which)?.setTextColor(color)
    return this
}

fun AlertDialog.Builder.createShow(): AlertDialog {
    val alertDialog = create()
    alertDialog.show()
    alertDialog.setPositiveButtonTextColor()
    alertDialog.setNegativeButtonTextColor()
    alertDialog.setNeutralButtonTextColor()
    return alertDialog
}

fun Dialog.setDimAmount(amount: Float) {
    window?.setDimAmount(amount)
}
