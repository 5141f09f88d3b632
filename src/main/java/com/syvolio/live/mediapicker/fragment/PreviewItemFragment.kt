/*
 * Shows one picked media item full-size, either as a zoomable image or as a video with a cover
 * frame and play/pause controls. newInstance packs the item and a feed-publish flag into the
 * arguments, and onViewCreated reads them back and routes to setVideoState or setImageState. Those
 * set isVideoMode, which stopVideo and releaseVideo later branch on. Both setup paths choose
 * between two loading strategies based on an A/B flag from DataTesterManager. Play, pause,
 * completion and image taps report a full-screen state through fullScreenStateListener.
 */
package com.syvolio.live.mediapicker.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.abtest.DataTesterManager
import com.syvolio.live.base.extension.getExifRotation
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.imageloader.ImageLoaderProcessListener
import com.syvolio.live.base.imageloader.TransformationType
import com.syvolio.live.base.view.zoom.ZoomImageView
import com.syvolio.live.mediapicker.activity.FeedPublishActivity
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.android.synthetic.main.fragment_item_preview.*

class PreviewItemFragment : FKBaseFragment() {

    // Filled only in onViewCreated, so it is null until the view has been created.
    var mediaDetail: MediaDetailModel? = null
        private set
    // Decides which views stopVideo and releaseVideo touch; before onViewCreated it is false, so
    // those calls take the image branch.
    private var isVideoMode = false
    // Strong reference so the cover load target is not collected before it is called.
    private var coverTarget: Target? = null
    // Reads the flag once and caches it; missing arguments give false.
    private val feedPublishLazy = lazy {
        arguments?.getBoolean("FEED_PUBLISH_PREVIEW") ?: false
    }

    // Receives true on play, false on pause or completion, and null on an image tap outside feed
    // publish; the default does nothing.
    var fullScreenStateListener = fun(_: Boolean?) {}

    companion object {
        /**
         * The bundle keys must match the ones read in onViewCreated and feedPublishLazy; a null
         * model is accepted and ends in the image state with nothing loaded.
         */
        fun newInstance(mediaDetailModel: MediaDetailModel?, isFeedPublish: Boolean): PreviewItemFragment {
            val fragment = PreviewItemFragment()
            val bundle = Bundle()
            bundle.putParcelable("PreviewFragment", mediaDetailModel)
            bundle.putBoolean("FEED_PUBLISH_PREVIEW", isFeedPublish)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null context means the fragment is no longer attached, so setup is skipped.
        if (context == null) return
        // Transparent in feed publish so the host activity shows through behind the media.
        previewContainerLayout.setBackgroundColor(
            if (isFeedPublish()) Color.TRANSPARENT
            else Color.BLACK
        )
        mediaDetail = arguments?.getParcelable<MediaDetailModel>("PreviewFragment")
        // A null model also goes to setImageState, where the let block is skipped and only the
        // cover is hidden.
        if (mediaDetail != null && mediaDetail!!.isVideo()) {
            setVideoState(mediaDetail!!)
        } else {
            setImageState(mediaDetail)
        }
    }

    fun handleBack() {
        // In feed publish a tap acts as the FeedPublishActivity back press; a host activity of
        // another type is ignored.
        if (isFeedPublish()) {
            (activity as? FeedPublishActivity)?.run {
                onBackPressed()
            }
        } else {
            notifyFullScreenState(null)
        }
    }

    fun stopVideo() {
        if (isVideoMode) {
            val videoPreviewLayout = previewVideo
            // Controls and cover are shown again only if the video was playing, while stopPlayback
            // runs either way.
            if (videoPreviewLayout.isPlaying == true) {
                playLayout.visibility = View.VISIBLE
                pauseLayout.visibility = View.GONE
                coverLayout.visibility = View.VISIBLE
            }
            videoPreviewLayout.stopPlayback()
        } else {
            // In image mode, stopping means undoing any zoom.
            previewZoomImageView.resetScale()
        }
    }

    fun releaseVideo() {
        if (isVideoMode) {
            playLayout.visibility = View.GONE
            pauseLayout.visibility = View.GONE
            coverLayout.visibility = View.GONE
            // Hides every overlay before resetting the player, so no stale button stays over an
            // empty view.
            previewVideo.reset()
        } else {
            previewZoomImageView.setImageDrawable(null)
        }
    }

    private fun pauseVideo() {
        notifyFullScreenState(false)
        playLayout.visibility = View.VISIBLE
        pauseLayout.visibility = View.GONE
        previewVideo.pausePlayback()
    }

    private fun playVideo() {
        notifyFullScreenState(true)
        playLayout.visibility = View.GONE
        pauseLayout.visibility = View.VISIBLE
        previewVideo.play()
    }

    private fun notifyFullScreenState(isFullScreen: Boolean?) {
        fullScreenStateListener(isFullScreen)
    }

    // Switches the page to video layout first, then fills in the cover and playback hooks.
    private fun setVideoState(media: MediaDetailModel) {
        isVideoMode = true
        coverLayout.visibility = View.VISIBLE
        playLayout.visibility = View.VISIBLE
        previewZoomImageView.visibility = View.GONE
        previewVideoLayout.visibility = View.VISIBLE
        // A/B test: cover comes from a downscaled Picasso load instead of a decoded video frame
        if (DataTesterManager.isScaledPreviewEnabled()) {
            // Click handlers are bound before the cover load starts, whereas the other branch
            // binds them only after a frame is decoded.
            playLayout.onSingleClick {
                playVideo()
            }
            pauseLayout.onSingleClick {
                pauseVideo()
            }
            // setVideo and the completion callback are attached only in onBitmapLoaded;
            // onBitmapFailed leaves the player as it was.
            coverTarget = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        previewVideo.setVideo(media.contentUri, null, bitmap)
                        previewVideo.playComplete = {
                            notifyFullScreenState(false)
                            if (playLayout != null) {
                                pauseLayout.visibility = View.GONE
                                playLayout.visibility = View.VISIBLE
                            }
                        }
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                }
            // The cover is bounded to two thirds of the screen: a 1080x2340 screen gives a
            // 720x1560 box, and centerInside keeps the aspect ratio within it.
            Picasso.get().load(media.contentUri)
                .resize(context.getScreenWidth() * 2 / 3, context.getScreenHeight() * 2 / 3)
                .centerInside()
                .noFade()
                .into(coverTarget!!)
        } else {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, media.contentUri)
                // Asks for the frame at 1 microsecond; OPTION_CLOSEST_SYNC returns the sync frame
                // nearest that time.
                val thumbBitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                previewVideo.setVideo(media.contentUri, null, thumbBitmap)
                previewVideo.playComplete = {
                    notifyFullScreenState(false)
                    if (playLayout != null) {
                        pauseLayout.visibility = View.GONE
                        playLayout.visibility = View.VISIBLE
                    }
                }
                playLayout.onSingleClick {
                    playVideo()
                }
                pauseLayout.onSingleClick {
                    pauseVideo()
                }
            } catch (e: IllegalArgumentException) {
                // setDataSource throws IllegalArgumentException for an unusable Uri; the play
                // button is then hidden so playback cannot be started.
                e.printStackTrace()
                playLayout.visibility = View.GONE
            } finally {
                // Frees the native retriever whether or not the frame was decoded.
                retriever.release()
            }
        }
    }

    // When the model or its Uri is null, only the cover is hidden and the video layout keeps its
    // visibility.
    fun setImageState(media: MediaDetailModel?) {
        isVideoMode = false
        coverLayout.visibility = View.GONE
        media?.contentUri?.let { contentUri ->
            if (DataTesterManager.isScaledPreviewEnabled()) {
                // Loads at half the screen size: 1080x2340 gives at most 540x1170, fitted to
                // centre.
                val loadOptions = ImageLoaderOptions(
                    imageUri = contentUri,
                    transformationType = TransformationType.FitCenter,
                    width = context.getScreenWidth() / 2,
                    height = context.getScreenHeight() / 2
                )
                previewZoomImageView.loadImage(loadOptions, object : ImageLoaderProcessListener {
                    override fun onDrawableLoaded(drawable: Drawable) {
                        // Safe calls are used because the callback can arrive after the view is
                        // destroyed, when the synthetic reference is null.
                        previewZoomImageView?.setScaleEndType(ZoomImageView.ScaleEndType.RecentStyle)
                        // Lets the user shrink the image down to a fifth of its size.
                        previewZoomImageView?.setZoomImageMinScale(0.2f)
                    }
                })
            } else {
                // Loads at full screen size, rotated by the EXIF angle from getExifRotation so the
                // bitmap is drawn upright.
                Picasso.get().load(contentUri)
                    .resize(context.getScreenWidth(), context.getScreenHeight())
                    .centerInside()
                    .rotate(context.getExifRotation(contentUri.toString()))
                    .noFade()
                    .into(previewZoomImageView, object : Callback {
                        override fun onSuccess() {
                            previewZoomImageView?.setScaleEndType(ZoomImageView.ScaleEndType.RecentStyle)
                            previewZoomImageView?.setZoomImageMinScale(0.2f)
                            Log.d(
                                "PreviewItemFragment",
                                "setImageState onSuccess intrinsicWidth:${previewZoomImageView?.drawable?.intrinsicWidth}  intrinsicWidth:${previewZoomImageView?.drawable?.intrinsicWidth}"
                            )
                        }

                        override fun onError(e: Exception?) {
                            Log.d("PreviewItemFragment", "onError e:$e")
                        }

                    })
            }
            // The video layout is hidden only when a Uri exists.
            previewVideoLayout.visibility = View.GONE
            // Tapping the image follows handleBack: it goes back in feed publish, or otherwise
            // reports null to the listener.
            previewZoomImageView.setOnSingleClick {
                handleBack()
            }
        }
    }

    // Evaluates the lazy flag on first use, which is safe only once the arguments are set.
    private fun isFeedPublish(): Boolean {
        return feedPublishLazy.value
    }

    // Only calls super; coverTarget keeps its reference until the fragment object itself is
    // released.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
