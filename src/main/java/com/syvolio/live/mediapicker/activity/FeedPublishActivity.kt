package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.utils.ImageResizeUtils
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.adapter.FeedTagPickerAdapter
import com.syvolio.live.mediapicker.adapter.LocationAdapter
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.model.HashTag
import com.syvolio.live.mediapicker.model.Location
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.mediapicker.model.UploadImageModel
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_feed_publish.*
import java.io.File

/**
 * 发布动态页面: text, hashtags, a location and the images or the edited video it was started with.
 * Publishing hands the post to PublishManager, which uploads and publishes it after this screen
 * closes; the feed lists follow it through their publish listeners.
 */
class FeedPublishActivity : FKBaseActivity() {

    private val mediaList: List<MediaDetailModel> by lazy {
        intent.getParcelableArrayListExtra<MediaDetailModel>(EXTRA_MEDIA_LIST)?.filter { it.isImage() }
            ?: emptyList()
    }

    private val videoContent: VideoContentModel? by lazy {
        intent.getModel(VideoContentModel::class.java)
    }

    private val selectedHashTags = mutableListOf<HashTag>()
    private var selectedLocation: Location? = null

    private val tagPickerAdapter = FeedTagPickerAdapter()
    private val locationAdapter = LocationAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_publish)

        feedPublishTitleBarLayout.apply {
            setSingleTitle(getString(R.string.feed_publish_title))
            setLeftImageClickEvent { onBackPressed() }
            setRightText(getString(R.string.post))
            setRightTextClickEvent { publish() }
        }
        setupPreview()
        setupHashTags()
        setupLocation()
        intent.getModel(HashTag::class.java)?.let { selectHashTag(it) }
    }

    private fun setupPreview() {
        val video = videoContent
        if (video != null) {
            (video.coverImage ?: video.firstFrameImage)?.localPath?.let {
                Picasso.get().load(File(it)).fit().centerCrop().into(publishImageView)
            }
            mediaCountTextView.text = getString(R.string.feed_publish_video)
        } else {
            mediaList.firstOrNull()?.let {
                Picasso.get().load(it.contentUri).fit().centerCrop().into(publishImageView)
            }
            mediaCountTextView.text = getString(R.string.feed_publish_image_count, mediaList.size)
        }
    }

    private fun setupHashTags() {
        hashTagRecyclerView.layoutManager = LinearLayoutManager(this)
        hashTagRecyclerView.adapter = tagPickerAdapter
        tagPickerAdapter.viewHolderConfig.setOnItemClickListener { (it as? HashTag)?.let { tag -> selectHashTag(tag) } }
        clearHashTagImage.onSingleClick {
            selectedHashTags.clear()
            refreshHashTags()
        }
        refreshHashTags()
        NetworkClient.feedService.getHashTagList().handle(this, {
            tagPickerAdapter.setData(it.list ?: emptyList())
            tagPickerAdapter.notifyDataSetChanged()
        })
    }

    private fun setupLocation() {
        locationRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        locationRecyclerView.adapter = locationAdapter
        locationAdapter.viewHolderConfig.setOnItemClickListener { (it as? Location)?.let { location -> selectLocation(location) } }
        locationLayout.onSingleClick { LocationForFeedAct.start(this, REQUEST_LOCATION) }
        clearLocationImage.onSingleClick { selectLocation(null) }
        selectLocation(null)
        // Without any fix yet, the places come unsorted by distance.
        LocationUtils.requestLocation(this)
        val coordinate = LocationUtils.currentCoordinate().takeUnless { LocationUtils.needRefreshLocation(Long.MAX_VALUE) }
        NetworkClient.feedService.searchLocations(null, coordinate?.latitude, coordinate?.longitude).handle(this, {
            locationAdapter.setData(it.list?.take(SUGGESTED_LOCATION_COUNT) ?: emptyList())
            locationAdapter.notifyDataSetChanged()
        })
    }

    /** A tag tapped again is taken off the post. */
    private fun selectHashTag(hashTag: HashTag) {
        if (selectedHashTags.any { it.itemId == hashTag.itemId }) {
            selectedHashTags.removeAll { it.itemId == hashTag.itemId }
        } else {
            selectedHashTags.add(hashTag)
        }
        refreshHashTags()
    }

    private fun refreshHashTags() {
        if (selectedHashTags.isEmpty()) {
            hashTagTextView.setText(R.string.feed_publish_add_hashtag)
            clearHashTagImage.visibility = View.GONE
        } else {
            hashTagTextView.text = selectedHashTags.joinToString(" ") { "#" + it.name }
            clearHashTagImage.visibility = View.VISIBLE
        }
    }

    private fun selectLocation(location: Location?) {
        selectedLocation = location
        if (location == null) {
            locationTextView.setText(R.string.feed_publish_add_location)
            clearLocationImage.visibility = View.GONE
            locationRecyclerView.visibility = View.VISIBLE
        } else {
            locationTextView.text = location.name
            clearLocationImage.visibility = View.VISIBLE
            locationRecyclerView.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra(LocationForFeedAct.EXTRA_LOCATION) as? Location)?.let { selectLocation(it) }
        }
    }

    /**
     * Images are first resized to files (the picker gives content uris); the edited video is
     * already a file. Then PublishManager takes the post and this screen closes.
     */
    private fun publish() {
        if (isProgressDialogShowing()) return
        hideKeyboard()
        val video = videoContent
        if (video != null) {
            queuePost(emptyList(), video)
            return
        }
        if (mediaList.isEmpty()) {
            FKToastView.showToast(R.string.feed_publish_no_media)
            return
        }
        val uriStrings = mediaList.map { it.contentUri.toString() }
        showProgressDialog()
        ImageResizeUtils.imageResize(this, this, uriStrings, { paths ->
            hideProgressDialog()
            val images = uriStrings.mapNotNull { paths[it] }.map { UploadImageModel(localPath = it) }
            if (images.size == uriStrings.size) {
                queuePost(images, null)
            } else {
                FKToastView.showToast(R.string.feed_publish_image_failed)
            }
        }, {
            hideProgressDialog()
            FKToastView.showToast(R.string.feed_publish_image_failed)
        })
    }

    private fun queuePost(images: List<UploadImageModel>, video: VideoContentModel?) {
        val model = PublishViewModel(
            feedPublishEditText.text?.toString()?.trim(),
            selectedHashTags.toList(),
            selectedLocation,
            images,
            video
        )
        PublishManager.publish(applicationContext, model)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_MEDIA_LIST = "MEDIA_LIST"
        private const val REQUEST_LOCATION = 3101
        private const val SUGGESTED_LOCATION_COUNT = 5

        /**
         * Opens the publish screen with the picked images (videos among them are left out) or
         * with an edited video; hashTag, when given, is selected already.
         */
        fun start(
            activity: Activity,
            mediaList: List<MediaDetailModel>?,
            videoContent: VideoContentModel? = null,
            hashTag: HashTag? = null
        ) {
            val intent = Intent(activity, FeedPublishActivity::class.java)
            mediaList?.let { intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, ArrayList(it)) }
            videoContent?.let { intent.putModel(it) }
            hashTag?.let { intent.putModel(it) }
            activity.startActivity(intent)
        }
    }
}
