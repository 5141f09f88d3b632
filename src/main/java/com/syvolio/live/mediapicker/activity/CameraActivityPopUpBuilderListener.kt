/*
 * Same adapter as the alert listener: it invokes the callback on any click and ignores the dialog
 * and which button was pressed.
 */
package com.syvolio.live.mediapicker.activity

import android.content.DialogInterface

class CameraActivityPopUpBuilderListener(private val callback: (()-> Unit)?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val localCallback = callback ?: return
        localCallback.invoke()
    }
}
