package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.mediapicker.fragment.MediaPickerFragment
import com.syvolio.live.mediapicker.fragment.MediaPickerListenerAdapter
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel
import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import com.syvolio.live.mediapicker.model.StartCameraModel

/**
 * Hosts a MediaPickerFragment and keeps the media chosen in it. A picked media item is returned
 * as the result (extra [EXTRA_MEDIA_DETAIL]) and the screen closes; so is a photo or video taken
 * with the camera the picker opens.
 */
class MediaPickerActivity : BaseMediaPermissionActivity() {

    private var chosenMedia: MutableList<MediaDetailModel> = mutableListOf()

    private val listener = object : MediaPickerListenerAdapter() {
        override fun onStartCamera(model: MediaPickerFragmentModel?) {
            openCameraWithPermission(StartCameraModel(model?.mediaType, model?.hashTag, model?.startPosition))
        }

        override fun onMediaPicked(mediaPickerResult: MediaPickerResult) {
            deliverMediaResult(mediaPickerResult)
        }

        override fun onClose() {
            finish()
        }
    }

    override fun deliverMediaResult(mediaPickerResult: MediaPickerResult) {
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MEDIA_DETAIL, mediaPickerResult.mediaDetailModel))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)

        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainerLayout) as? MediaPickerFragment
        if (fragment != null) {
            fragment.setListener(listener)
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
