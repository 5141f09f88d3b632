package com.syvolio.live.mediapicker.helper

import android.content.Context
import android.graphics.BitmapFactory

/**
 * Checks the avatar file at [path] before upload and hands the outcome to [callback]: true when
 * the file decodes as an image.
 */
fun detectAvatarImage(context: Context, path: String, callback: (Boolean) -> Unit) {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, options)
    callback(options.outWidth > 0 && options.outHeight > 0)
}
