/*
 * Maps a seek bar over the trimmed range to a cover time and reports it through the listener.
 * setVideoInfo must run first: it fixes the range and places the bar. After that, each drag turns
 * progress into selectedTime and asks for a preview, and confirm hands back the last selectedTime.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import kotlinx.android.synthetic.main.layout_video_edit_choose_cover.view.*

/**
 * 选择封面: a bar across the trimmed range; moving it previews that frame, confirm keeps it.
 */
class VideoEditChooseCoverLayout : CustomAnimationLayout {

    private var listener: VideoEditChooseCoverListener? = null
    private var trimIn = 0L
    private var trimOut = 0L
    // The time confirm reports. It keeps the value from setVideoInfo until the user moves the bar.
    private var selectedTime = 0L

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflate(R.layout.layout_video_edit_choose_cover, true)
        coverSeekBar.max = SEEK_MAX
        coverSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags change the time, so the progress set in setVideoInfo neither
                // recomputes nor previews it.
                if (fromUser) {
                    // For example, trimIn 2,000,000, trimOut 12,000,000 and progress 250 give
                    // 2,000,000 + 10,000,000 * 250 / 1000 = 4,500,000.
                    selectedTime = trimIn + (trimOut - trimIn) * progress / SEEK_MAX
                    listener?.onPreview(selectedTime)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        coverSelectLayout.setConfirmButtonClickEvent {
            animateProperty(View.Y)
            listener?.onConfirm(selectedTime)
        }
        coverSelectLayout.setCancelButtonClickEvent {
            onCancel()
        }
    }

    /**
     * The cover can be picked only inside [trimIn, trimOut]; the bar starts at the current cover.
     */
    fun setVideoInfo(uriString: String?, duration: Long, trimIn: Long, trimOut: Long, selectedTime: Long) {
        this.trimIn = trimIn
        // A trimOut not after trimIn falls back to the whole duration, so 0 and 0 with duration
        // 8,000,000 give the range 0..8,000,000.
        this.trimOut = if (trimOut > trimIn) trimOut else duration
        this.selectedTime = selectedTime.coerceIn(this.trimIn, this.trimOut)
        val range = this.trimOut - this.trimIn
        // With that range, a time of 3,000,000 sets progress 375; an empty range leaves the bar at
        // 0 rather than dividing by zero.
        coverSeekBar.progress = if (range > 0) ((this.selectedTime - this.trimIn) * SEEK_MAX / range).toInt() else 0
    }

    fun setVideoEditChooseCoverListener(listener: VideoEditChooseCoverListener) {
        this.listener = listener
    }

    override fun onCancel() {
        animateProperty(View.Y)
        listener?.onCancel()
    }

    companion object {
        private const val SEEK_MAX = 1000
    }
}
