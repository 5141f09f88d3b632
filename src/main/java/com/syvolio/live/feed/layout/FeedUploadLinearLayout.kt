package com.syvolio.live.feed.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.syvolio.live.mediapicker.helper.FeedPublishListener
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.model.PublishViewModel

/**
 * The upload rows above a feed list: one FeedUploadMediaLayout for each post PublishManager is
 * publishing, the latest on top. The page that holds it passes PublishManager's calls on (begin,
 * retry, progress, success, error); a row leaves once its post is published, or when its post is
 * deleted (PublishManager.removePublish, heard here directly while the layout is attached).
 */
class FeedUploadLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Rows show only a thin progress bar instead of the cover, state and buttons. */
    private var onlyDisplayProgress = false

    private val removeListener = object : FeedPublishListener {
        override fun onPublishBegin(item: PublishViewModel) {}
        override fun onPublishRetry(item: PublishViewModel) {}
        override fun onPublishSuccess(item: PublishViewModel) {}
        override fun onPublishError(item: PublishViewModel) {}
        override fun onPublishRemove(item: PublishViewModel) {
            rowOf(item)?.let { removeView(it) }
        }
    }

    init {
        orientation = VERTICAL
    }

    fun setup(onlyDisplayProgress: Boolean) {
        this.onlyDisplayProgress = onlyDisplayProgress
    }

    fun onPublishBegin(item: PublishViewModel) {
        showRow(item)
    }

    fun onPublishRetry(item: PublishViewModel) {
        showRow(item)
    }

    /** A full progress is left to onPublishSuccess, which follows it. */
    fun onPublishProgress(item: PublishViewModel) {
        if (item.progress < 100f) rowOf(item)?.feedUploadMediaViewModel = item
    }

    fun onPublishSuccess(item: PublishViewModel) {
        rowOf(item)?.feedUploadMediaViewModel = item
    }

    fun onPublishError(item: PublishViewModel) {
        rowOf(item)?.feedUploadMediaViewModel = item
    }

    private fun showRow(item: PublishViewModel) {
        val row = rowOf(item) ?: FeedUploadMediaLayout(context).also { row ->
            row.onlyDisPlayProgress = onlyDisplayProgress
            row.uploadSuccess = { removeView(row) }
            row.uploadMediaBtnClickListener = object : FeedUploadMediaLayout.UploadMediaBtnClickListener {
                override fun onMediaBtnClick(publishViewModel: PublishViewModel?) {
                    publishViewModel?.let { PublishManager.startPublish(context, it) }
                }
            }
            addView(row, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        row.feedUploadMediaViewModel = item
    }

    private fun rowOf(item: PublishViewModel): FeedUploadMediaLayout? {
        for (i in 0 until childCount) {
            val row = getChildAt(i) as? FeedUploadMediaLayout
            if (row?.feedUploadMediaViewModel === item) return row
        }
        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        PublishManager.addListener(removeListener)
    }

    override fun onDetachedFromWindow() {
        PublishManager.removeListener(removeListener)
        super.onDetachedFromWindow()
    }
}
