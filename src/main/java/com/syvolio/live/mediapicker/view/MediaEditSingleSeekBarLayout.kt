/*
 * Provides a slider panel that inflates a seek bar with a progress label and confirm and cancel
 * buttons. It forwards user actions to an optional MediaEditSingleSeekBarListener. Each
 * constructor runs initView, so the panel is wired on creation. Confirm and cancel both call
 * onHide before the listener hears of them. Subclasses can override formatProgress and onHide.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import kotlinx.android.synthetic.main.layout_media_edit_single_seek_bar.view.*

open class MediaEditSingleSeekBarLayout : CustomAnimationLayout {

    // Null until setMediaEditSingleSeekBarListener is called; every callback uses a safe call, so
    // events before then only update the view.
    private var mediaEditSingleSeekBarListener: MediaEditSingleSeekBarListener? = null

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
        super(context, attrs, defStyleAttr) {
        initView()
    }

    // Gives the label text for a progress value; the default turns 50 into "50", and subclasses
    // may override it.
    open fun formatProgress(progress: Int): String {
        return progress.toString()
    }

    private fun initView() {
        inflate(R.layout.layout_media_edit_single_seek_bar, true)
        seekBarProgressTextView.paint.isFakeBoldText = true

        mediaEditSingleSeekBar.splitTrack = false
        mediaEditSingleSeekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for both user drags and programmatic changes, so the label and listener
                // follow every change.
                seekBarProgressTextView.text = formatProgress(progress)
                mediaEditSingleSeekBarListener?.onProgressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Hides first, then reports the seek bar's progress as it stands at the moment of
        // confirming.
        singleSeekBarSelectLayout.setConfirmButtonClickEvent {
            onHide()
            mediaEditSingleSeekBarListener?.onConfirm(mediaEditSingleSeekBar.progress)
        }

        singleSeekBarSelectLayout.setCancelButtonClickEvent {
            onCancel()
        }
    }

    fun setMediaEditSingleSeekBarListener(listener: MediaEditSingleSeekBarListener) {
        mediaEditSingleSeekBarListener = listener
    }

    fun setSeekBarProgress(progress: Int?) {
        // A null progress falls back to 50; the label is set here too, not only through the change
        // callback.
        val finalProgress = progress ?: 50
        seekBarProgressTextView.text = formatProgress(finalProgress)
        mediaEditSingleSeekBar.progress = finalProgress
    }

    // Also reached from the cancel button; it runs onHide before notifying the listener.
    override fun onCancel() {
        onHide()
        mediaEditSingleSeekBarListener?.onCancel()
    }

    // Empty hook called on both confirm and cancel, for subclasses to override.
    open fun onHide() {

    }
}
