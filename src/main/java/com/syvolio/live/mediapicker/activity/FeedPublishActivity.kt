/*
 * Builds a post on one screen and hands it off. onCreate wires the title bar, then the media,
 * hashtag and location sections, and finally preselects a HashTag passed in the Intent. Whether a
 * VideoContentModel came in fixes the mode for the screen's whole life: with a video only its
 * cover shows; otherwise mediaList is the shared state read by refreshImages, selectFrame,
 * showPreview, onActivityResult and publish. frameType drives both the cell ratios on screen and
 * the crop applied at publish time. publish resizes and crops images, then queuePost builds the
 * PublishViewModel and finishes with RESULT_OK.
 */
package com.syvolio.live.mediapicker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.CropBitmapPosition
import com.syvolio.live.base.extension.compressAndToFile
import com.syvolio.live.base.extension.cropBitmap
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.utils.ImageResizeUtils
import com.syvolio.live.base.utils.LocationUtils
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.adapter.AddImageViewModel
import com.syvolio.live.mediapicker.adapter.FeedTagPickerAdapter
import com.syvolio.live.mediapicker.adapter.ImageEditAdapter
import com.syvolio.live.mediapicker.adapter.ImageEditViewModel
import com.syvolio.live.mediapicker.adapter.LocationAdapter
import com.syvolio.live.mediapicker.adapter.MediaEditButtonListAdapter
import com.syvolio.live.mediapicker.adapter.PreviewPagerAdapter
import com.syvolio.live.mediapicker.helper.PublishManager
import com.syvolio.live.mediapicker.holder.AddImageViewHolder
import com.syvolio.live.mediapicker.model.FrameTypeEnum
import com.syvolio.live.mediapicker.model.FrameViewModel
import com.syvolio.live.mediapicker.model.HashTag
import com.syvolio.live.mediapicker.model.Location
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerActivityModel
import com.syvolio.live.mediapicker.model.PublishViewModel
import com.syvolio.live.mediapicker.model.UploadImageModel
import com.syvolio.live.mediapicker.model.VideoContentModel
import com.syvolio.live.mediapicker.model.formatFrameRatio
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_feed_publish.*
import java.io.File

/**
 * 发布动态页面: text, hashtags, a location and the images or the edited video it was started with.
 * Publishing hands the post to PublishManager, which uploads and publishes it after this screen
 * closes; the feed lists follow it through their publish listeners.
 */
class FeedPublishActivity : FKBaseActivity() {

    /**
     * Only the images among the extras are kept, in their order; a missing extra gives an empty
     * list, so image mode starts with only the add cell. The list is read once on first use and
     * later grows only through onActivityResult.
     */
    private val mediaList: MutableList<MediaDetailModel> by lazy {
        intent.getParcelableArrayListExtra<MediaDetailModel>(EXTRA_MEDIA_LIST)?.filter { it.isImage() }
            ?.toMutableList() ?: mutableListOf()
    }

    /**
     * When non-null, setupPreview and publish both check it first, so any images passed alongside
     * are ignored.
     */
    private val videoContent: VideoContentModel? by lazy {
        intent.getModel(VideoContentModel::class.java)
    }

    /**
     * Tags are compared by itemId rather than by equality, so a tapped tag toggles even when it is
     * a different instance from the stored one.
     */
    private val selectedHashTags = mutableListOf<HashTag>()
    /**
     * Null means no location; selectLocation is its only writer and keeps the text, the clear
     * button and the suggestion row in step with it.
     */
    private var selectedLocation: Location? = null

    private val tagPickerAdapter = FeedTagPickerAdapter()
    private val locationAdapter = LocationAdapter()
    private val imageEditAdapter = ImageEditAdapter()
    private val frameAdapter = MediaEditButtonListAdapter()
    /**
     * Its scale feeds both the edit cells and the crop at publish; a scale not above zero means no
     * reframing in both.
     */
    private var frameType = FrameTypeEnum.Default
    private val previewAdapter by lazy { PreviewPagerAdapter(null, supportFragmentManager, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_publish)

        feedPublishTitleBarLayout.apply {
            setSingleTitle(getString(R.string.feed_publish_title))
            setLeftImageClickEvent { onBackPressed() }
            setRightText(getString(R.string.post))
            // publish ignores taps while the resize progress dialog is showing.
            setRightTextClickEvent { publish() }
        }
        setupPreview()
        setupHashTags()
        setupLocation()
        // Runs after setupHashTags, so the views refreshHashTags writes are ready; the selection
        // is still empty, so this toggle always adds.
        intent.getModel(HashTag::class.java)?.let { selectHashTag(it) }
    }

    private fun setupPreview() {
        val video = videoContent
        // The cover is loaded from its local file, or the first frame when there is no cover; with
        // neither path nothing is loaded. The early return skips all image editing.
        if (video != null) {
            (video.coverImage ?: video.firstFrameImage)?.localPath?.let {
                Picasso.get().load(File(it)).fit().centerCrop().into(publishImageView)
            }
            mediaCountTextView.text = getString(R.string.feed_publish_video)
            imageEditRecyclerView.visibility = View.GONE
            imageEditFrameListLayout.visibility = View.GONE
            return
        }
        // Image mode: the single-cover preview is hidden, and the editable strip, the frame list
        // and the full-screen pager are wired.
        publishPreviewLayout.visibility = View.GONE
        imageEditRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imageEditRecyclerView.adapter = imageEditAdapter
        // The add cell opens the picker, which answers in onActivityResult under
        // REQUEST_ADD_IMAGE. For an image, its adapter index equals its index in mediaList because
        // images come before the add cell.
        imageEditAdapter.viewHolderConfig.setOnItemClickListener {
            when (it) {
                is AddImageViewModel -> MediaPickerActivity.start(
                    this,
                    MediaPickerActivityModel(null, true, REQUEST_ADD_IMAGE, MediaActionType.TakePhoto, null, false, false, null, null)
                )
                is ImageEditViewModel -> showPreview(imageEditAdapter.dataList.indexOf(it))
            }
        }
        imageEditFrameListLayout.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        imageEditFrameListLayout.adapter = frameAdapter
        // One cell per FrameTypeEnum value: Default is labelled with a string, the others with
        // their formatted ratio, and the cell matching frameType starts selected.
        frameAdapter.setData(FrameTypeEnum.values().map {
            val name = if (it == FrameTypeEnum.Default) getString(R.string.edit_frame_original) else it.scale.formatFrameRatio()
            FrameViewModel(R.mipmap.icon_edit_frame, name, it, it == frameType)
        })
        frameAdapter.viewHolderConfig.setOnItemClickListener { (it as? FrameViewModel)?.let { frame -> selectFrame(frame) } }
        feedPublishPreviewPager.adapter = previewAdapter
        feedPublishPreviewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Shown 1-based; the third of five images reads 3/5.
                feedPublishPreviewIndicator.text = "${position + 1}/${previewAdapter.count}"
            }
        })
        refreshImages()
    }

    /** The images framed at the chosen ratio, then the add cell while fewer than nine are chosen. */
    private fun refreshImages() {
        // Rebuilds every cell from mediaList. With 4 images there are 5 cells; with 9 there are 9,
        // so notifyDataSetChanged is needed as the count changes.
        val frameSize = frameType.scale
        val items = mutableListOf<Any>()
        mediaList.forEach { items.add(ImageEditViewModel(it.contentUri.toString(), frameSize)) }
        if (mediaList.size < MAX_IMAGE_COUNT) items.add(AddImageViewModel(addCellFrameSize()))
        imageEditAdapter.setData(items)
        imageEditAdapter.notifyDataSetChanged()
        mediaCountTextView.text = getString(R.string.feed_publish_image_count, mediaList.size)
    }

    /**
     * Updates the models in place instead of rebuilding them. Only positions 0 until
     * mediaList.size get a change notice; the add cell at index mediaList.size is animated through
     * its holder instead.
     */
    private fun selectFrame(frame: FrameViewModel) {
        frameType = frame.frameType
        frameAdapter.dataList.forEach { (it as? FrameViewModel)?.itemSelected = it == frame }
        frameAdapter.notifyDataSetChanged()
        // Looked up before the change. It is null when the cell is not laid out or absent (nine
        // images), and then no animation runs.
        val addImageHolder = imageEditRecyclerView.findViewHolderForAdapterPosition(mediaList.size) as? AddImageViewHolder
        val frameSize = frameType.scale
        imageEditAdapter.dataList.forEach {
            if (it is ImageEditViewModel) it.frameSize = frameSize
            // With a frame scale of 1 the add cell gets 1; with a scale of zero it gets 0.75.
            if (it is AddImageViewModel) it.frameSize = addCellFrameSize()
        }
        imageEditAdapter.notifyItemRangeChanged(0, mediaList.size)
        addImageHolder?.animateAspectRatio(addCellFrameSize())
    }

    /** The add cell takes the images' ratio; with the original frame it keeps the cell's 3:4. */
    private fun addCellFrameSize(): Float = frameType.scale.takeIf { it > 0 } ?: 3 / 4f

    /** The chosen images full screen over the publish screen; back or a tap on one closes it. */
    private fun showPreview(position: Int) {
        // indexOf returns -1 for a model no longer in the list, and that is ignored.
        if (position < 0) return
        hideKeyboard()
        // The pager is refilled from mediaList on every open, so images added since the last
        // preview are included.
        previewAdapter.mediaDetailModels.clear()
        previewAdapter.addMediaDetailModels(mediaList)
        previewAdapter.notifyDataSetChanged()
        feedPublishPreviewLayout.visibility = View.VISIBLE
        feedPublishPreviewPager.setCurrentItem(position, false)
        // Set here as well because the pager does not call onPageSelected when it already sits on
        // that page.
        feedPublishPreviewIndicator.text = "${position + 1}/${previewAdapter.count}"
    }

    override fun onBackPressed() {
        // Back first closes the full-screen preview, stopping a video in the current page if there
        // is one. It leaves the screen only when the preview is closed.
        if (feedPublishPreviewLayout.visibility == View.VISIBLE) {
            previewAdapter.currentFragment?.stopVideo()
            feedPublishPreviewLayout.visibility = View.GONE
            return
        }
        super.onBackPressed()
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
        // The tag list arrives asynchronously through handle; a null list shows as empty.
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
        // Starts with no location, so the suggestion row is visible.
        selectLocation(null)
        // Without any fix yet, the places come unsorted by distance.
        LocationUtils.requestLocation(this)
        // Coordinates are sent only when needRefreshLocation, asked with Long.MAX_VALUE, returns
        // false; otherwise both go as null.
        val coordinate = LocationUtils.currentCoordinate().takeUnless { LocationUtils.needRefreshLocation(Long.MAX_VALUE) }
        NetworkClient.feedService.searchLocations(null, coordinate?.latitude, coordinate?.longitude).handle(this, {
            // At most SUGGESTED_LOCATION_COUNT places are kept for the inline row.
            locationAdapter.setData(it.list?.take(SUGGESTED_LOCATION_COUNT) ?: emptyList())
            locationAdapter.notifyDataSetChanged()
        })
    }

    /** A tag tapped again is taken off the post. */
    private fun selectHashTag(hashTag: HashTag) {
        // Tapping a tag with itemId 7 twice adds it, then removes every entry with itemId 7.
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
            // Tags named cats and dogs read "#cats #dogs".
            hashTagTextView.text = selectedHashTags.joinToString(" ") { "#" + it.name }
            clearHashTagImage.visibility = View.VISIBLE
        }
    }

    /**
     * The inline suggestions show only while no location is chosen.
     */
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
        // Both request codes are checked independently; a cancelled or empty answer changes
        // nothing.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra(LocationForFeedAct.EXTRA_LOCATION) as? Location)?.let { selectLocation(it) }
        }
        if (requestCode == REQUEST_ADD_IMAGE && resultCode == Activity.RESULT_OK) {
            val media = data?.getParcelableExtra<MediaDetailModel>(MediaPickerActivity.EXTRA_MEDIA_DETAIL)
            // An answer that is not an image, or that arrives when nine images are already chosen,
            // is dropped, so mediaList never exceeds MAX_IMAGE_COUNT.
            if (media != null && media.isImage() && mediaList.size < MAX_IMAGE_COUNT) {
                mediaList.add(media)
                refreshImages()
            }
        }
    }

    /**
     * Images are first resized to files (the picker gives content uris); the edited video is
     * already a file. Then PublishManager takes the post and this screen closes.
     */
    private fun publish() {
        // A second tap while images are being resized does nothing.
        if (isProgressDialogShowing()) return
        hideKeyboard()
        val video = videoContent
        if (video != null) {
            // The video skips resizing and goes straight to the queue with no images.
            queuePost(emptyList(), video)
            return
        }
        if (mediaList.isEmpty()) {
            FKToastView.showToast(R.string.feed_publish_no_media)
            return
        }
        val uriStrings = mediaList.map { it.contentUri.toString() }
        showProgressDialog()
        // imageResize answers with a map from each uri string to its resized path. Images are
        // taken in the picked order. If any uri has no path, the whole post is refused rather than
        // sent short: three picked and two resized shows the failure toast.
        ImageResizeUtils.imageResize(this, this, uriStrings, { paths ->
            hideProgressDialog()
            val images = uriStrings.mapNotNull { paths[it] }.map { UploadImageModel(localPath = cropToFrame(it)) }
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

    /** The resized image cut around its centre to the chosen frame; the original frame keeps it whole. */
    private fun cropToFrame(path: String): String {
        val ratio = frameType.scale
        if (ratio <= 0) return path
        // The crop overwrites the resized file in place. If decoding fails or cropBitmap returns
        // null, the file stays as resized. With a 1000x2000 bitmap at ratio 1, width = min(1000,
        // 2000) = 1000 and height = min(2000, 1000) = 1000, giving a centred square.
        val bitmap = BitmapFactory.decodeFile(path) ?: return path
        val width = minOf(bitmap.width, (bitmap.height * ratio).toInt())
        val height = minOf(bitmap.height, (bitmap.width / ratio).toInt())
        bitmap.cropBitmap(width, height, CropBitmapPosition.Center)?.compressAndToFile(File(path))
        return path
    }

    private fun queuePost(images: List<UploadImageModel>, video: VideoContentModel?) {
        // The text is trimmed. The tags are copied with toList, so later changes to
        // selectedHashTags do not reach the model.
        val model = PublishViewModel(
            feedPublishEditText.text?.toString()?.trim(),
            selectedHashTags.toList(),
            selectedLocation,
            images,
            video
        )
        // PublishManager gets the application context, which outlives this activity finishing two
        // lines below.
        PublishManager.publish(applicationContext, model)
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val EXTRA_MEDIA_LIST = "MEDIA_LIST"
        /**
         * Two request codes separate the two answers onActivityResult receives.
         */
        private const val REQUEST_LOCATION = 3101
        private const val SUGGESTED_LOCATION_COUNT = 5
        private const val REQUEST_ADD_IMAGE = 3102
        private const val MAX_IMAGE_COUNT = 9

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
            // Copied into an ArrayList for the parcelable extra; without a mediaList, image mode
            // opens empty.
            mediaList?.let { intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, ArrayList(it)) }
            // The video and the hashtag are read back by type with getModel in the lazy field and
            // in onCreate.
            videoContent?.let { intent.putModel(it) }
            hashTag?.let { intent.putModel(it) }
            activity.startActivity(intent)
        }
    }
}
