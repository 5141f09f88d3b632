/*
 * Draws the recording timeline as a bar whose full width stands for maxRecordTime. Finished clips
 * arrive as a list of cumulative end times and are painted as segments with divider strips between
 * them. The clip being recorded is painted after the last end time. setBeingRecordVideoProgress
 * feeds in the live duration and reports reaching the maximum and each change of whole second
 * through RecordProgressBarListener. setAlreadyRecordVideoProgress replaces the list and resets
 * the live duration, so callers set the list first and then stream progress.
 */
package com.syvolio.live.mediapicker.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.utils.withAlpha

/**
 * 拍摄进度条
 */
class RecordProgressBar : View {

    constructor(context: Context?) : super(context) {
        initPaints()
    }

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    private val minRecordTime = 3000L
    private var maxRecordTime = 15000L

    /**
     * 已经拍摄的视频时长
     */
    private var alreadyRecordProgressList: List<Long>? = null

    /**
     * 上一次回调的秒数
     */
    private var lastSecond: Long = 0

    /**
     * 为true时忽略正在拍摄的进度
     */
    private var isAlreadyRecordVideo = false

    /**
     * 正在拍摄的视频时长
     */
    private var beingRecordDuration: Long = 0

    /**
     * Each list entry is read as a cumulative end time, so the total is the last entry plus the
     * live clip. For example, list [3000, 7000] with 2000 ms live gives 9000. An empty or null
     * list leaves only the live clip.
     */
    private val videoTotalDuration: Long
        get() {
            alreadyRecordProgressList?.run {
                return if (isNotEmpty()) last() + beingRecordDuration else 0 + beingRecordDuration
            }

            return 0 + beingRecordDuration
        }

    private lateinit var alreadyProgressPaint: Paint
    private lateinit var splitLinePaint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var progressingPaint: Paint

    private var listener: RecordProgressBarListener? = null

    private val splitLineWidth = context.dpToPx(4)
    private val splitLineHalfWidth = context.dpToPx(2)

    private fun initPaints() {
        alreadyProgressPaint = createPaint(0xFFFFC746.toInt())
        splitLinePaint = createPaint(0x000000)
        backgroundPaint = createPaint(0xFFF7F7F7.toInt().withAlpha(0.3f))
        progressingPaint = createPaint(0xFFFFFFFF.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Until the total passes the minimum, the background is drawn in two parts with a
        // splitLineWidth gap between them, marking where the minimum time falls.
        if (videoTotalDuration <= minRecordTime) {
            canvas.drawRect(
                0f,
                0f,
                timeToPixels(minRecordTime),
                measuredHeight.toFloat(),
                backgroundPaint
            )

            canvas.drawRect(
                timeToPixels(minRecordTime) + splitLineWidth,
                0f,
                viewWidth.toFloat(),
                measuredHeight.toFloat(),
                backgroundPaint
            )
        } else {
            canvas.drawRect(0f, 0f, viewWidth.toFloat(), measuredHeight.toFloat(), backgroundPaint)
        }

        var duration = 0L
        // Each clip runs from the previous end time to its own. Its last splitLineHalfWidth pixels
        // are painted with splitLinePaint as a divider.
        alreadyRecordProgressList?.onEach {
            canvas.drawRect(
                timeToPixels(duration),
                0f,
                timeToPixels(it) - splitLineHalfWidth,
                measuredHeight.toFloat(),
                alreadyProgressPaint
            )

            canvas.drawRect(
                timeToPixels(it) - splitLineHalfWidth,
                0f,
                timeToPixels(it),
                measuredHeight.toFloat(),
                splitLinePaint
            )
            duration = it
        }

        // The live clip is drawn from the last finished end time up to the total; with no list it
        // starts at 0.
        canvas.drawRect(
            timeToPixels(duration),
            0f,
            timeToPixels(videoTotalDuration),
            measuredHeight.toFloat(),
            progressingPaint
        )
    }

    /**
     * The spec sizes are used as given whatever the mode, and the width stored here is what
     * timeToPixels scales by.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(viewWidth, viewHeight)
    }

    fun setAlreadyRecordVideoProgress(
        alreadyRecordProgressList: List<Long>?,
        isAlreadyRecordVideo: Boolean = false
    ) {
        this.isAlreadyRecordVideo = isAlreadyRecordVideo

        // Resetting the live duration stops a clip that the new list already contains from being
        // counted twice.
        beingRecordDuration = 0
        this.alreadyRecordProgressList = alreadyRecordProgressList

        invalidate()
    }

    /**
     * Ignored while isAlreadyRecordVideo is set, so the bar keeps showing only the clips that were
     * passed in.
     */
    fun setBeingRecordVideoProgress(being: Long) {
        if (isAlreadyRecordVideo) {
            return
        }

        beingRecordDuration = being

        // Fires on every update while the total is at or past the maximum, not just once.
        if (videoTotalDuration >= maxRecordTime) {
            listener?.onRecordComplete()
        }

        // Reports the whole-second value only when it changes. For example, totals 4200 then 4900
        // give a single call with 4.
        if (videoTotalDuration / 1000 != lastSecond) {
            lastSecond = videoTotalDuration / 1000
            listener?.onRecordSecondChanged(lastSecond)
        }

        invalidate()
    }

    fun setMaxRecordTime(time: Long) {
        maxRecordTime = time

        invalidate()
    }

    fun setRecordCompleteListener(listener: RecordProgressBarListener) {
        this.listener = listener
    }

    /**
     * The product is computed as Long before dividing, so it cannot overflow Int. For example,
     * 3000 ms on a 1000 px bar with a 15000 ms maximum maps to 200 px. Before the first measure
     * viewWidth is 0, so every position is 0.
     */
    private fun timeToPixels(duration: Long): Float {
        return (duration * viewWidth).toFloat() / maxRecordTime
    }

    private fun createPaint(color: Int): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(color)
            isAntiAlias = true
        }
    }

    interface RecordProgressBarListener {

        fun onRecordSecondChanged(second: Long)

        fun onRecordComplete()
    }

}
