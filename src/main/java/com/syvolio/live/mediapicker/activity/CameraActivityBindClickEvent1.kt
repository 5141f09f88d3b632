/*
 * Click handler that moves the camera from video to photo mode; if clips are already recorded, it
 * shows a delete confirmation and only its positive action makes the switch.
 */
package com.syvolio.live.mediapicker.activity

import android.view.View
import com.syvolio.live.R

class CameraActivityBindClickEvent1(val activity: CameraActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        with(activity) {
            // When videoMode is false the click is ignored.
            if (videoMode) {
                if (hasRecordedClips()) {
                    showConfirmDialog(
                        R.string.confirm_delete_already_recorded_clip,
                        R.string.delete,
                        null,
                        positiveAction = CameraActivityBindClickEvent1Confirm(this@CameraActivityBindClickEvent1)
                    )
                } else {
                    switchToTakePhotoMode()
                }
            }
        }
    }
}
