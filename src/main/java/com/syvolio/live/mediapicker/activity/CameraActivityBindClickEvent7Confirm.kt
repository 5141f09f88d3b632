/*
 * Dialog confirm action that removes the newest recorded clip.
 */
package com.syvolio.live.mediapicker.activity

class CameraActivityBindClickEvent7Confirm(private val owner: CameraActivityBindClickEvent7) : () -> Unit {
    override fun invoke() {
        with(owner.activity) {
            // With no clips, lastIndex is -1 and is passed as is.
            nmRemoveClipsAt(recordedClips.lastIndex)
        }
    }
}
