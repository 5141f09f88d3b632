package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.mediapicker.fragment.MediaPickerFragment
import com.syvolio.live.mediapicker.fragment.MediaPickerListenerAdapter
import com.syvolio.live.mediapicker.fragment.MediaPreviewFragment
import com.syvolio.live.mediapicker.model.CameraStartPosition
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel
import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import com.syvolio.live.mediapicker.model.StartCameraModel
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.setting.activity.TrimType
import com.syvolio.live.setting.activity.VideoTrimAndRotationActivity

/**
 * Hosts a MediaPickerFragment and keeps the media chosen in it. A cell's preview sign opens
 * MediaPreviewFragment over it. On complete, or for a photo or video taken with the camera the
 * picker opens, the media go to FeedPublishActivity when the picker serves a post
 * (CameraStartPosition.FeedPublish); otherwise the first is returned as the result (extra
 * [EXTRA_MEDIA_DETAIL]). Either way the screen closes. A video for a post is first trimmed in
 * VideoTrimAndRotationActivity (TrimType.Feed); the VideoContentModel it returns then goes to
 * FeedPublishActivity and the screen closes (a trim left without saving keeps the picker open).
 */
class MediaPickerActivity : BaseMediaPermissionActivity() {

    private var chosenMedia: MutableList<MediaDetailModel> = mutableListOf()

    private val listener = object : MediaPickerListenerAdapter() {
        override fun onStartCamera(model: MediaPickerFragmentModel?) {
            openCameraWithPermission(StartCameraModel(model?.mediaType, model?.hashTag, model?.startPosition))
        }

        override fun onCompleteClick() {
            // The chosen media go on as deliverMediaResult says (the first of them as a result).
            chosenMedia.firstOrNull()?.let { deliverMediaResult(MediaPickerResult(it, false, 0, it.album)) }
        }

        // A grid cell's preview sign or an item of the chosen bar opens the preview on it.
        override fun onMediaPicked(mediaPickerResult: MediaPickerResult) {
            showPreview(mediaPickerResult)
        }

        override fun onClose() {
            finish()
        }
    }

    // The preview's complete goes on like the picker's own complete button.
    private val previewListener = object : MediaPreviewFragment.MediaPreviewListener {
        override fun onComplete() {
            closePreview()
            listener.onCompleteClick()
        }

        override fun onBack() {
            closePreview()
        }
    }

    private fun pickerFragment(): MediaPickerFragment? =
        supportFragmentManager.fragments.filterIsInstance<MediaPickerFragment>().firstOrNull()

    private fun previewFragment(): MediaPreviewFragment? =
        supportFragmentManager.findFragmentByTag(PREVIEW_TAG) as? MediaPreviewFragment

    /** Shows the preview over the picker, which keeps its grid; multiple follows the picker. */
    private fun showPreview(mediaPickerResult: MediaPickerResult) {
        if (previewFragment() != null) return
        val multiple = pickerFragment()?.multiple ?: false
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerLayout, MediaPreviewFragment.newInstance(previewListener, mediaPickerResult, multiple), PREVIEW_TAG)
            .commitNow()
    }

    /** Closes the preview; the picker then shows the selection made in it. */
    private fun closePreview() {
        val preview = previewFragment() ?: return
        supportFragmentManager.beginTransaction().remove(preview).commitNow()
        pickerFragment()?.refreshChosenMedia()
    }

    override fun onBackPressed() {
        if (previewFragment() != null) {
            closePreview()
            return
        }
        super.onBackPressed()
    }

    override fun deliverMediaResult(mediaPickerResult: MediaPickerResult) {
        val model = intent.getModel(MediaPickerActivityModel::class.java)
        if (model?.startPosition == CameraStartPosition.FeedPublish) {
            val media = chosenMedia.ifEmpty { listOf(mediaPickerResult.mediaDetailModel) }
            val video = media.firstOrNull { it.isVideo() }
            if (video != null) {
                // A video is trimmed first; onActivityResult takes its result on to the publish screen.
                // Meishe reads a file path or a content Uri, so a file Uri (a camera take) goes as its path.
                val videoUri = if (video.contentUri.scheme == "file") Uri.parse(video.contentUri.path) else video.contentUri
                VideoTrimAndRotationActivity.start(this, videoUri, TRIM_REQUEST_CODE, mediaPickerResult.position, TrimType.Feed, model.showPosition)
                return
            }
            // A post: the chosen media (or the one just taken) go on to the publish screen.
            FeedPublishActivity.start(this, media, null, model.hashTag)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MEDIA_DETAIL, mediaPickerResult.mediaDetailModel))
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TRIM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val videoContent = data?.getSerializableExtra("RESULT_DATA") as? VideoContentModel ?: return
            val model = intent.getModel(MediaPickerActivityModel::class.java)
            FeedPublishActivity.start(this, null, videoContent, model?.hashTag)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)

        val fragment = pickerFragment()
        if (fragment != null) {
            fragment.setListener(listener)
            // A preview restored from its arguments has lost its listener, so it is closed.
            previewFragment()?.let { supportFragmentManager.beginTransaction().remove(it).commitNow() }
            return
        }
        val model = intent.getModel(MediaPickerActivityModel::class.java) ?: return
        val fragmentModel = MediaPickerFragmentModel(
            R.id.fragmentContainerLayout,
            model.mediaType,
            model.statusBar ?: false,
            model.showTakePhoto,
            model.showGuide ?: false,
            model.hashTag,
            model.startPosition,
            model.showPosition,
            model.isMultiple ?: false
        )
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerLayout, MediaPickerFragment.newInstance(fragmentModel, listener))
            .commit()
    }

    companion object {
        const val EXTRA_MEDIA_DETAIL = "MEDIA_DETAIL"

        private const val PREVIEW_TAG = "MediaPreviewFragment"

        // Not 1212, which the camera's result uses in BaseMediaPermissionActivity.
        private const val TRIM_REQUEST_CODE = 1313

        fun start(activity: Activity?, model: MediaPickerActivityModel) {
            val intent = Intent(activity, MediaPickerActivity::class.java)
            intent.putModel(model)
            activity?.startActivityForResult(intent, model.requestCode)
        }

        /** The media chosen so far in the picker hosted by [activity]; null for other hosts. */
        fun getChosenMedia(activity: Activity?): MutableList<MediaDetailModel>? {
            return (activity as? MediaPickerActivity)?.chosenMedia
        }

        fun setChosenMedia(activity: Activity?, media: List<MediaDetailModel>?) {
            (activity as? MediaPickerActivity)?.chosenMedia = media?.toMutableList() ?: mutableListOf()
        }
    }
}
