package com.syvolio.live.mediapicker.view

/**
 * Times are timeline positions (microseconds) inside the trimmed range.
 */
interface VideoEditChooseCoverListener {

    fun onConfirm(imageTime: Long)

    fun onPreview(imageTime: Long)

    fun onCancel()
}
