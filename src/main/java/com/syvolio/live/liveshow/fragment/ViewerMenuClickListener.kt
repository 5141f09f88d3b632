/*
 * Handles the viewer bottom menu by calling into the viewer fragment. The comment button sets gift
 * animation with true, opens a comment dialog, and uses a keyboard watcher to close it and reset
 * the animation with false. Refresh reloads the live info and the viewer list. The switch either
 * flips and logs the barrage flag or closes the menu.
 */
package com.syvolio.live.liveshow.fragment

import com.syvolio.live.R
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity
import com.syvolio.live.liveshow.entity.FKLiveUtil
import com.syvolio.live.liveshow.view.bottommenu.FKLiveForViewerBottomMenuLayout
import com.syvolio.live.liveshow.view.comment.FKLiveShowCommentEditTextLayout
import com.syvolio.live.liveshow.view.giftplayer.FKLiveGiftAnimationLayout

class ViewerMenuClickListener(private val fragment:FKLiveForViewerFragment) : FKLiveForViewerBottomMenuLayout.LiveShowForViewerMenuClickListener {

    override fun onCommentClick() {
        SensorsLogKeyButtonClick.LiveShowRoom.MessageBox.click()
        // requireView throws if the fragment has no view, unlike the null-safe lookup inside the
        // keyboard callback.
        fragment.requireView().findViewById<FKLiveGiftAnimationLayout>(R.id.viewerLiveGiftAnimationLayout)
                .setResumeOrStopPlayGiftAnimation(true)
        val dialogContent = fragment.context?.let { FKLiveShowCommentEditTextLayout(it) }
        dialogContent?.showLiveCommentLayoutDialog()

        // The watcher removes itself on the first keyboard hide, so each comment click makes one
        // new watch. If softKeyboardWatcher is null, nothing here closes the dialog.
        fragment.softKeyboardWatcher?.watchKeyboard { _, visible ->
            if (visible.not()) {
                dialogContent?.dismissDialog()
                fragment.view?.findViewById<FKLiveGiftAnimationLayout>(R.id.viewerLiveGiftAnimationLayout)
                        ?.setResumeOrStopPlayGiftAnimation(false)
                fragment.softKeyboardWatcher?.unwatchKeyboard()
            }
        }
    }

    override fun onRefreshClick() {
        fragment.reloadLiveInfo()
        fragment.reloadViewerList()
    }

    /**
     * This only acts when the host activity is a FKLiveForViewerActivity; otherwise the click does
     * nothing.
     */
    override fun onActivityClick() {
        (fragment.activity as? FKLiveForViewerActivity)?.exitLive()
    }

    override fun onSwitchChanged(isChecked: Boolean) {
        if (isChecked) {
            // A checked event inverts the stored barrage flag instead of copying isChecked, then
            // logs the new value.
            fragment.barrageEnabled = fragment.barrageEnabled.not()
            FKLiveUtil.trackBarrage(fragment.barrageEnabled)
        } else {
            fragment.closeBottomMenu()
        }
    }
}
