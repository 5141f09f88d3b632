/*
 * Called back by the filter panel: calls setControlsHidden(true), then switchToFilter.
 */
package com.syvolio.live.mediapicker.activity

class CameraActivityBindClickEvent10Callback(private val owner: CameraActivityBindClickEvent10) : () -> Unit {
    override fun invoke() {
        owner.activity.setControlsHidden(true)
        owner.activity.switchToFilter()
    }
}
