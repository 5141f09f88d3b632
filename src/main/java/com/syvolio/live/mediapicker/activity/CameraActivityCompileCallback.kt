/*
 * Receives NvsStreamingContext compile events for the video written to file and drives the
 * progress dialog with them. Progress events set the dialog's value. Failure releases the timeline
 * and hides the dialog. Completion lets the dialog finish its progress, and then
 * CameraActivityCompileFinished returns the file to the caller.
 */
package com.syvolio.live.mediapicker.activity

import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.view.progress.ProgressBarDialog
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import java.io.File

class CameraActivityCompileCallback(val activity: CameraActivity, val file: File) : NvsStreamingContext.CompileCallback {
    override fun onCompileFinished(p0: NvsTimeline?) {
        with(activity) {
            // The finishing steps wait for the dialog's completion callback instead of running
            // here.
            findViewById<ProgressBarDialog>(R.id.progressBarDialog)
                .completeProgress(callback = CameraActivityCompileFinished(this@CameraActivityCompileCallback))
        }
    }

    // As the activity's own compile listener does: the timeline goes and the camera is usable again.
    override fun onCompileFailed(p0: NvsTimeline?) {
        with(activity) {
            releaseTimeline()
            findViewById<ProgressBarDialog>(R.id.progressBarDialog).visibility = View.GONE
        }
    }

    override fun onCompileProgress(p0: NvsTimeline?, progress: Int) {
        with(activity) {
            findViewById<ProgressBarDialog>(R.id.progressBarDialog).setProgress(progress)
        }
    }
}
