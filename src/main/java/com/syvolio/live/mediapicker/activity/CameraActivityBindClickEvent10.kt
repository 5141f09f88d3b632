/*
 * Opens the filter tab panel over the activity's content view, starting from the current
 * filterIndex and the stored index, and passes a callback that runs when the panel reports back.
 */
package com.syvolio.live.mediapicker.activity

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.mediapicker.view.FilterTabLayout

class CameraActivityBindClickEvent10(val activity: CameraActivity) : (View?) -> Unit {
    override fun invoke(view: View?) {
        with(activity) {
            val decorView = window.findViewById<ViewGroup>(android.R.id.content)
            // If no filter index is stored, 1 is used.
            FilterTabLayout.display(this, decorView, false, filterIndex, LocalStore.filterIndex.get() ?: 1,
                CameraActivityBindClickEvent10Callback(this@CameraActivityBindClickEvent10))
            // Passes false here; the panel's callback later passes true.
            setControlsHidden(false)
        }
    }
}
