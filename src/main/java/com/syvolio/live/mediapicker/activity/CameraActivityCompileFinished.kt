/*
 * Runs after the progress dialog completes: hides it, returns the compiled video's absolute path
 * as the activity result, then releases the timeline and finishes.
 */
package com.syvolio.live.mediapicker.activity

import android.content.Intent
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.view.progress.ProgressBarDialog

class CameraActivityCompileFinished(private val owner: CameraActivityCompileCallback) : () -> Unit {

    override fun invoke() {
        with(owner.activity) {
            findViewById<ProgressBarDialog>(R.id.progressBarDialog).visibility = View.GONE

            val intent = Intent()
            intent.putExtra("IS_TAKE_PHOTO", false)
            intent.putExtra("MEDIA_PATH", owner.file.absolutePath)
            // The result is set before finish(), so the launching activity receives code 1 with
            // both extras.
            setResult(1, intent)
            setFinishTransition(R.anim.anim_activity_nothing, R.anim.alpha_out)

            releaseTimeline()
            finish()
        }
    }
}
