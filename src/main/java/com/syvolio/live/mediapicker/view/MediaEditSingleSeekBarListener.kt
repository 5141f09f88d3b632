/*
 * Callbacks for live progress changes, cancellation, and confirmation with the final progress.
 */
package com.syvolio.live.mediapicker.view

interface MediaEditSingleSeekBarListener {

    fun onProgressChanged(progress: Int)

    fun onCancel()

    fun onConfirm(progress: Int)
}
