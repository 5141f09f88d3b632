/*
 * Declares an album layout whose show method takes a nullable context, an index and a
 * MediaActionType.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import com.syvolio.live.mediapicker.model.MediaActionType

class MediaAlbumsLayout {

    fun show(context: Context?, index: Int, type: MediaActionType) {
        throw NullPointerException()
    }

    companion object
}
