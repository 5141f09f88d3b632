/*
 * Shows the state of one publish upload held in a PublishViewModel. Assigning the model switches
 * the view between an uploading layout with progress and a failure layout with resend and delete
 * buttons. The onlyDisPlayProgress flag chooses between a bare progress bar and a full row with
 * cover image and status text. Set the flag before assigning the model, because the setter reads
 * it straight away. Resend passes the model to uploadMediaBtnClickListener, and delete asks for
 * confirmation before removing it through PublishManager.
 */
package com.syvolio.live.feed.layout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.MainActivity
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.mediapicker.model.UploadState
import kotlinx.android.synthetic.main.layout_feed_upload_video.view.*

class FeedUploadMediaLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    interface UploadMediaBtnClickListener {
        fun onMediaBtnClick(publishViewModel: PublishViewModel?)
    }

    var uploadMediaBtnClickListener: UploadMediaBtnClickListener? = null

    //是否只显示进度条
    var onlyDisPlayProgress = false

    // Called only for a model in the Success state, from the callback passed to updateProgress,
    // right after the published toast.
    var uploadSuccess: (() -> Unit?)? = null

    var feedUploadMediaViewModel: PublishViewModel? = null
        set(value) {
            // Each assignment redraws the view from the new model's state. A null model stores
            // null but leaves the current display as it is.
            field = value
            value?.apply {
                when(state) {
                    UploadState.Uploading -> {
                        configUploadingView()
                    }
                    UploadState.Error -> {
                        showErrorState()
                        // Both bars are reset whichever mode is active, so neither keeps progress
                        // from the failed attempt.
                        mediaUploadOnlyProgressBar.resetProgress()
                        mediaUploadProgressBar.resetProgress()
                    }
                    UploadState.Success -> {
                        configUploadingView {
                            uploadSuccess?.invoke()
                        }
                    }
                }
            }
        }

    private val pageType: SensorPosition
        get() {
            // Only a MainActivity host counts as the feed page; any other context gives Unknown.
            if (context is MainActivity) {
                return SensorPosition.Feed
            }
            return SensorPosition.Unknown
        }

    init {
        initView()
    }

    fun initView() {
        // This must run before the listeners below, which reach the inflated child views.
        inflate(R.layout.layout_feed_upload_video, true)

        resendImageView.onSingleClick {
            uploadMediaBtnClickListener?.onMediaBtnClick(feedUploadMediaViewModel)
        }

        deleteImageView.onSingleClick {
            AlertDialogExtension.createBuilder(context)
                .setMessage(R.string.delete_select)
                .setPositiveButton(R.string.delete) { _, _ ->
                    feedUploadMediaViewModel?.let {
                        // Removal happens only on the positive button; with no model the
                        // confirmation does nothing.
                        PublishManager.removePublish(it)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .createShow()
        }
    }

    fun showErrorState() {
        if (onlyDisPlayProgress) {
            mediaUploadRelativeLayout.visibility = View.GONE
            mediaUploadOnlyProgressBar.visibility = View.VISIBLE
        } else {
            mediaUploadRelativeLayout.visibility = View.VISIBLE
            mediaUploadOnlyProgressBar.visibility = View.GONE

            loadCoverImage()

            // Opaque red background with white text marks a failed upload; the uploading state
            // restores white with dark text.
            mediaUploadRelativeLayout.setBackgroundColor(0xFFFF4040.toInt())
            stateTextView.setText(R.string.release_failure)
            stateTextView.setTextColor(0xFFFFFFFF.toInt())
            mediaUploadProgressBar.visibility = View.GONE
            resendImageView.visibility = View.VISIBLE
            deleteImageView.visibility = View.VISIBLE
        }
    }

    fun configUploadingView(onUploadSuccess: (()-> Unit?)? = null) {
        if (onlyDisPlayProgress) {
            mediaUploadRelativeLayout.visibility = View.GONE
            mediaUploadOnlyProgressBar.visibility = View.VISIBLE

            mediaUploadOnlyProgressBar.updateProgress(
                feedUploadMediaViewModel?.progress?.toInt() ?: Int.MAX_VALUE, {
                showPublishedToast()
                onUploadSuccess?.invoke()
            })

        } else {
            mediaUploadRelativeLayout.visibility = View.VISIBLE
            mediaUploadOnlyProgressBar.visibility = View.GONE

            loadCoverImage()
            Log.d("uploadImageModel", "model: progress: ${feedUploadMediaViewModel?.progress} state: ${feedUploadMediaViewModel?.state}")
            mediaUploadProgressBar.updateProgress(
                feedUploadMediaViewModel?.progress?.toInt() ?: Int.MAX_VALUE, {
                showPublishedToast()
                onUploadSuccess?.invoke()
            })

            // -1 is 0xFFFFFFFF, which is opaque white.
            mediaUploadRelativeLayout.setBackgroundColor(-1)
            stateTextView.setText(R.string.sending)
            stateTextView.setTextColor(0xFF1A1A1A.toInt())
            mediaUploadProgressBar.visibility = View.VISIBLE
            resendImageView.visibility = View.GONE
            deleteImageView.visibility = View.GONE
        }
    }

    fun showPublishedToast() {
        FKToastView.showToast(R.string.published_success)
    }

    fun loadCoverImage() {
        // The cover is loaded only when the model returns a non-null URL; otherwise the previous
        // image stays.
        feedUploadMediaViewModel?.uploadCoverImage()?.let {
            mediaCoverImageView.loadImage(ImageLoaderOptions(url = it))
        }
    }
}
