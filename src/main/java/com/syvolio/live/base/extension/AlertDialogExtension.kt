/*
 * Returns a platform alert dialog builder for a context that may be null.
 */
package com.syvolio.live.base.extension

import android.app.AlertDialog
import android.content.Context

object AlertDialogExtension {

    fun createBuilder(context: Context?): AlertDialog.Builder {
        return AlertDialog.Builder(context)
    }
}
