/*
 * Each click asks for confirmation first; the last recorded clip is deleted only in the confirm
 * action.
 */
package com.syvolio.live.mediapicker.activity

import android.view.View
import com.syvolio.live.R

class CameraActivityBindClickEvent7(val activity: CameraActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {

        activity.showConfirmDialog(R.string.confirm_delete_the_previous_video, R.string.delete, null,
                positiveAction = CameraActivityBindClickEvent7Confirm(this)
        )

    }
}
