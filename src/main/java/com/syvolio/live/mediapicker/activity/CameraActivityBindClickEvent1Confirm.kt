/*
 * Positive action of the leave-video dialog; it only calls switchToTakePhotoMode.
 */
package com.syvolio.live.mediapicker.activity

class CameraActivityBindClickEvent1Confirm(private val owner: CameraActivityBindClickEvent1) : () -> Unit {
    override fun invoke() {
        owner.activity.switchToTakePhotoMode()
    }
}
