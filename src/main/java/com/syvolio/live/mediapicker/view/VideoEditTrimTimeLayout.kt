/*
 * Keeps a start and an end time over the whole video, each on a bar scaled 0..1000 over duration,
 * and reports them through VideoEditTrimTimeListener. setVideoInfo sets the duration, the maximum
 * and the first range. Each drag clamps the moved end, may pull the other end, redraws both bars
 * and the length label, then seeks. setVideoPlayCurrentTime moves a third bar to the playing
 * position, and onPlaybackEnd starts the range again.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import kotlinx.android.synthetic.main.layout_video_edit_trim_time.view.*
import java.util.Locale

/**
 * 视频裁剪: two bars pick the start and the end of the kept range (timeline microseconds). The range
 * is never longer than the maximum duration nor shorter than one second; moving a bar seeks to
 * it, releasing it plays the range.
 */
class VideoEditTrimTimeLayout : CustomAnimationLayout {

    interface VideoEditTrimTimeListener {
        fun onConfirm(trimInTime: Long, trimOutTime: Long)
        fun onCancel()
        fun onSeek(seekTime: Long)
        fun onPlayRange(startTime: Long, endTime: Long)
    }

    private var listener: VideoEditTrimTimeListener? = null
    private var duration = 0L
    private var maxDuration = 0L
    private var trimIn = 0L
    /**
     * After each drag, trimIn < trimOut <= duration holds, with MIN_DURATION between them when the
     * duration allows it.
     */
    private var trimOut = 0L

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inflate(R.layout.layout_video_edit_trim_time, true)
        trimStartSeekBar.max = SEEK_MAX
        trimEndSeekBar.max = SEEK_MAX
        trimPlayProgressBar.max = SEEK_MAX
        trimStartSeekBar.setOnSeekBarChangeListener(object : TrimSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress set by updateBars also reaches this listener, and returning here keeps
                // that from seeking or clamping again.
                if (!fromUser) return
                // The start stays at least MIN_DURATION before the end: with trimOut 10,000,000, a
                // drag to 12,000,000 stops at 9,000,000.
                trimIn = timeOf(progress).coerceIn(0, (trimOut - MIN_DURATION).coerceAtLeast(0))
                // Keeps the range within the maximum by pulling the end along.
                if (maxDuration > 0 && trimOut - trimIn > maxDuration) trimOut = trimIn + maxDuration
                updateBars()
                listener?.onSeek(trimIn)
            }
        })
        trimEndSeekBar.setOnSeekBarChangeListener(object : TrimSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // The end stays at least MIN_DURATION after the start, but never goes past
                // duration, even when less than a second remains.
                trimOut = timeOf(progress).coerceIn((trimIn + MIN_DURATION).coerceAtMost(duration), duration)
                // Here the start follows the end instead: with a maximum of 5,000,000 and start
                // 6,000,000, an end dragged to 15,000,000 moves the start to 10,000,000.
                if (maxDuration > 0 && trimOut - trimIn > maxDuration) trimIn = trimOut - maxDuration
                updateBars()
                listener?.onSeek(trimOut)
            }
        })
        trimSelectLayout.setConfirmButtonClickEvent {
            animateProperty(View.Y)
            listener?.onConfirm(trimIn, trimOut)
        }
        trimSelectLayout.setCancelButtonClickEvent {
            onCancel()
        }
    }

    fun setVideoInfo(uriString: String?, duration: Long, trimIn: Long, trimOut: Long, maxDuration: Long) {
        this.duration = duration
        this.maxDuration = maxDuration
        this.trimIn = trimIn.coerceIn(0, duration)
        this.trimOut = (if (trimOut > this.trimIn) trimOut else duration).coerceAtMost(duration)
        // A maximum of 0 or less means no limit, the same test the bar listeners use.
        if (maxDuration > 0 && this.trimOut - this.trimIn > maxDuration) this.trimOut = this.trimIn + maxDuration
        updateBars()
    }

    fun setVideoEditTrimTimeListener(listener: VideoEditTrimTimeListener) {
        this.listener = listener
    }

    /**
     * The range loops while the panel is open.
     */
    fun onPlaybackEnd() {
        // Same call as on releasing a bar, so playback returns to trimIn.
        listener?.onPlayRange(trimIn, trimOut)
    }

    fun setVideoPlayCurrentTime(position: Long) {
        // The play bar is scaled over the whole duration like the trim bars, so it lines up
        // between them.
        trimPlayProgressBar.progress = progressOf(position)
    }

    override fun onCancel() {
        animateProperty(View.Y)
        listener?.onCancel()
    }

    private fun updateBars() {
        trimStartSeekBar.progress = progressOf(trimIn)
        trimEndSeekBar.progress = progressOf(trimOut)
        // Shows the length in seconds with one decimal; 6,000,000 to 11,000,000 shows "5.0s".
        trimDurationTextView.text = String.format(Locale.US, "%.1fs", (trimOut - trimIn) / 1_000_000f)
    }

    private fun timeOf(progress: Int): Long = duration * progress / SEEK_MAX

    /**
     * A duration of 0 maps every time to 0 rather than dividing by zero, and times are truncated
     * to the bar's 1000 steps.
     */
    private fun progressOf(time: Long): Int = if (duration > 0) (time * SEEK_MAX / duration).toInt() else 0

    private abstract inner class TrimSeekBarListener : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        /**
         * Releasing either bar plays the current range from its start.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            listener?.onPlayRange(trimIn, trimOut)
        }
    }

    companion object {
        private const val SEEK_MAX = 1000
        /**
         * The shortest range a drag keeps: one second in microseconds.
         */
        private const val MIN_DURATION = 1_000_000L
    }
}
