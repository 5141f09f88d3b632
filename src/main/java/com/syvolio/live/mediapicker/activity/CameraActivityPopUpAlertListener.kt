/*
 * Adapts an optional no-argument callback to a dialog click listener; a null callback makes clicks
 * do nothing.
 */
package com.syvolio.live.mediapicker.activity

import android.content.DialogInterface

class CameraActivityPopUpAlertListener(private val callback: (()-> Unit)?) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val localCallback = callback ?: return
        localCallback.invoke()
    }
}
