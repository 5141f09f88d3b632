/*
 * Shows a full-screen pager preview of picker media and lets the user choose items from it. Pages
 * come either from the activity's chosen-media list or from an album loaded through
 * MediaLoaderCollection. That loader's cursor arrives in onMediaCursorLoaded and is turned into
 * models for setupPagerAdapter. Page swipes, thumbnail clicks in previewImageBar and item-fragment
 * changes reported by the adapter all lead to updateCurrentModel, which sets the checkbox number,
 * tips and complete button for the media on screen. Selections are written back with
 * MediaPickerActivity.setChosenMedia, and the host hears of completion or going back through
 * MediaPreviewListener.
 */
package com.syvolio.live.mediapicker.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.mediapicker.activity.MediaPickerActivity
import com.syvolio.live.mediapicker.adapter.PreviewFragmentChangedListener
import com.syvolio.live.mediapicker.adapter.PreviewPagerAdapter
import com.syvolio.live.mediapicker.collection.MediaLoaderCollection
import com.syvolio.live.mediapicker.helper.indexOfMedia
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import kotlinx.android.synthetic.main.fragment_media_picker_preview.*

class MediaPreviewFragment : FKBaseFragment(), MediaLoaderCollection.AlbumMediaCallbacks, ViewPager.OnPageChangeListener, PreviewFragmentChangedListener {
    // Set only by newInstance, as a field rather than in the arguments bundle, so it is not
    // carried in the saved arguments.
    private var previewListener: MediaPreviewListener? = null
    private var album: Album? = null
    private var pagerAdapter: PreviewPagerAdapter? = null
    // Models behind the pager as last passed to setupPagerAdapter.
    private var mediaList: List<MediaDetailModel>? = null
    private var currentModel: MediaDetailModel? = null
    // Page to open on; read from arguments and replaced by each updatePreview call.
    private var previewPosition: Int? = null
    private var multiple = false
    private var loaderCollection: MediaLoaderCollection? = null

    // Last selected page, with -1 meaning none yet; onPageSelected uses the sentinel to skip
    // stopping video on the first selection, and onResume uses it to restore the page.
    private var currentPosition = -1

    override fun resetMediaCursor() {
    }

    // With a null container the safe call yields no view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_media_picker_preview)
    }

    override fun onResume() {
        super.onResume()
        // Jumps without animation back to the page shown before the fragment paused, once a page
        // is known.
        if (currentPosition >= 0) {
            previewViewpager.setCurrentItem(currentPosition, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // From API 23 the placeholder statusBar view is sized to the real status bar height.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            val params = statusBar.layoutParams
            params.height = context.getStatusBarHeight()
            statusBar.layoutParams = params
        }

        // Bundle.getInt returns 0 when the key is absent, so with arguments present but no
        // position this opens page 0 rather than staying null.
        previewPosition = arguments?.getInt("MediaPreviewPosition")
        arguments?.let {
            multiple = it.getBoolean("PREVIEW_Multiple", false)
        }

        setupPreviewBar()

        album = arguments?.getParcelable("MediaPreviewAlbum")
        previewViewpager.offscreenPageLimit = 2
        previewViewpager.addOnPageChangeListener(this)
        // Passing noCache as true forces applyAlbumSelection to reload even though album was just
        // set to the same value.
        updatePreview(album, previewPosition, true)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        previewBack.onSingleClick {
            pagerAdapter?.currentFragment?.stopVideo()
            previewListener?.onBack()
        }

        // When nothing is chosen yet, the page on screen becomes the only choice, so completing
        // from a bare preview still returns one item.
        previewImageBar.completeClick = {
            if (MediaPickerActivity.getChosenMedia(activity) != null && MediaPickerActivity.getChosenMedia(activity)?.size == 0) {
                pagerAdapter?.mediaDetailModels?.let {
                    val currentMedia = it[previewViewpager.currentItem]
                    if (currentMedia != null) {
                        MediaPickerActivity.setChosenMedia(activity, listOf(currentMedia))
                        if (currentMedia.isImage()) {
                            currentMedia.album = album
                            // The list was just set to this single item, so checkedNum comes out
                            // as 0.
                            currentMedia.checkedNum = MediaPickerActivity.getChosenMedia(activity)?.indexOf(currentMedia)
                            previewImageBar.setDataList(listOf(currentMedia))
                            updateCurrentModel(currentMedia)
                        }
                    }
                }
            }

            pagerAdapter?.currentFragment?.stopVideo()
            previewListener?.onComplete()
        }

        previewImageBar.itemClick = {
            item, position ->
        if (item is MediaDetailModel)
            onItemClick(item, position)
        }

        // Toggles selection of the current image; videos are ignored because the checkbox is
        // hidden for them.
        previewCheckBox.onSingleClick {
            val media = currentModel
            if (media != null && media.isImage() == true) {
                if (previewCheckBox.isChecked()) {
                    previewImageBar.setImageBarChecked(currentModel)
                    previewCheckBox.reset()
                } else {
                    // Caps selection at nine: with 8 chosen the add goes through and the checkbox
                    // shows 9 - 1 = 8, the new item's index; with 9 chosen a toast is shown
                    // instead.
                    if (previewImageBar.adapter.dataList.size < 9) {
                        currentModel?.checkedNum = MediaPickerActivity.getChosenMedia(activity)?.size
                        previewImageBar.setImageBarChecked(currentModel, album, previewViewpager.currentItem)
                        previewCheckBox.setCheckBoxNum(previewImageBar.adapter.dataList.size - 1)
                    } else {
                        FKToastView.showToast(context?.getString(R.string.at_most_choose_pic))
                    }
                }

                // The image bar's list is the source of truth; it is copied to the activity after
                // every toggle.
                MediaPickerActivity.setChosenMedia(activity, previewImageBar.adapter.dataList.filterIsInstance<MediaDetailModel>())
            }
        }
    }

    // Both calls leave keepVisible false, so title bar and bottom layout end GONE after the 100 ms
    // animation.
    private fun hideBars() {
        previewTitleBar.openViewAnimation(true)
        previewBottomLayout.openViewAnimation(false)
    }

    private fun setupPreviewBar() {
        if (multiple) {
            previewCheckBox.visibility = View.VISIBLE
        } else {
            previewCheckBox.visibility = View.GONE
        }
        // Black at half alpha so the bar stays readable over the media.
        previewImageBar.setBackGround(Color.BLACK.withAlpha(0.5f))
        previewImageBar.setIsMultiple(multiple)
    }

    private fun showBars() {
        previewBottomLayout.openViewAnimation(true, true)
        previewTitleBar.openViewAnimation(false, true)
    }

    private fun showCurrentItemBars() {
        pagerAdapter?.currentFragment?.stopVideo()
    }

    // Destroys the loader so no cursor callback arrives after the view is gone.
    override fun onDestroyView() {
        super.onDestroyView()
        loaderCollection?.destroy()
    }

    // Needs at least an album or a position; with no album, pages come from the activity's chosen
    // media.
    fun updatePreview (album: Album? = null, position: Int? = null, noCache: Boolean = false) {
        if (album == null && position == null)
            return

        previewPosition = position
        previewImageBar?.setDataList(MediaPickerActivity.getChosenMedia(activity), position)

        if (album != null) {
            applyAlbumSelection(album, position, noCache)
        } else {
            this.album = album
            MediaPickerActivity.getChosenMedia(activity)?.let {
                setupPagerAdapter(it)
            }
        }
    }

    private fun applyAlbumSelection(album: Album?,
                            position: Int?,
                            forceReload: Boolean) {
        // Same album already loaded and not forced: only move to the page and refresh the current
        // model and checked thumbnail.
        if (album == this.album && position != null && !forceReload) {
            previewViewpager.setCurrentItem(position, false)

            pagerAdapter?.mediaDetailModels?.let {
                val model = it[position]
                if (model != null) {
                    updateCurrentModel(model)
                    previewImageBar.setCheckedByUri(model.contentUri)
                }
            }
            return
        }

        // Stops playback before the pages are rebuilt; the check on view skips the load if the
        // view was destroyed during the delay.
        pagerAdapter?.currentFragment?.releaseVideo()
        previewImageBar?.setCompleteText("")
        // Reload runs 230 ms later; results arrive through onMediaCursorLoaded.
        previewImageBar?.postDelayed({ if (view != null) loadAlbum(album) }, 230)
    }

    // Builds a fresh adapter each time, so pages are replaced, not appended; an empty list keeps
    // the old pages.
    fun setupPagerAdapter(models: List<MediaDetailModel>) {
        if (models.isEmpty()) {
            return
        }

        mediaList = models
        pagerAdapter = PreviewPagerAdapter(this, childFragmentManager)
        previewViewpager.adapter = pagerAdapter
        pagerAdapter?.addMediaDetailModels(models)
        pagerAdapter?.notifyDataSetChanged()
        if (previewPosition != null) {
            previewPosition?.let {
                // previewPosition must be a valid index into models; it is also stored in
                // currentPosition so onResume can return to it.
                currentModel = models[it]
                updateCurrentModel(currentModel)
                previewViewpager.setCurrentItem(it, false)
                previewImageBar.setCheckedByUri(currentModel?.contentUri)
                currentPosition = it
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // After the first selection, leaving a page stops its video and brings back the bars if
        // they were hidden.
        if (currentPosition != -1) {
            pagerAdapter?.currentFragment?.stopVideo()
            if (previewBottomLayout.visibility == View.GONE) {
                previewBottomLayout.openViewAnimation(true, true)
                previewTitleBar.openViewAnimation(false, true)
            }
        }
        currentPosition = position
        pagerAdapter?.mediaDetailModels?.let {
            previewImageBar.setCheckedByUri(it[position].contentUri)
        }
    }

    // Any running loader is destroyed before a new one starts, so only the newest load reports
    // back.
    private fun loadAlbum(album: Album?) {
        this.album = album
        activity?.let {
            loaderCollection?.destroy()
            loaderCollection = null
            loaderCollection = MediaLoaderCollection()
            // Loads every media type in the album with this fragment as the callback.
            // With the capture row first, the row that onMediaCursorLoaded steps over is the capture
            // row, so page i is the album's media i, the position the picker grid hands over.
            loaderCollection?.loadMedia(it,
                    MediaActionType.ALL,
                    album,
                    true,
                    this)
        }
    }

    // Without an album the pages are the chosen list, so checkedNum is the page index; with an
    // album, only items from that album move the pager, to their showPosition.
    fun onItemClick(model: MediaDetailModel, checkedNum: Int?) {
        if (album == null) {
            previewImageBar.setCheckedPosition(checkedNum)
            checkedNum?.let { previewViewpager.setCurrentItem(it, false) }
        } else if (album?.id != null && model.album?.id == album?.id && model.showPosition != null) {
            previewImageBar.setCheckedPosition(checkedNum)
            previewViewpager.setCurrentItem(model.showPosition!!, false)
        }
        updateCurrentModel(model)
    }

    interface MediaPreviewListener {
        fun onComplete()
        fun onBack()
    }

    companion object {
        /**
         * Position is put in the bundle only when the result has one.
         */
        fun newInstance(listener: MediaPreviewListener, result: MediaPickerResult, multiple: Boolean): MediaPreviewFragment {
            val fragment = MediaPreviewFragment()
            val bundle = Bundle()
            bundle.putParcelable("MediaPreviewAlbum", result.album)
            bundle.putBoolean("PREVIEW_Multiple", multiple)
            result.position?.let {
                bundle.putInt("MediaPreviewPosition", it)
            }
            fragment.previewListener = listener
            fragment.arguments = bundle
            return fragment
        }
    }

    // Closed cursors are ignored; each later row gets showPosition one less than its cursor
    // position, so rows at 1 and 2 become pages 0 and 1.
    override fun onMediaCursorLoaded(cursor: Cursor) {
        val models = mutableListOf<MediaDetailModel>()
        if (cursor.isClosed) {
            return
        }
        cursor.moveToFirst()
        while (cursor.moveToNext()) {
            MediaDetailModel.fromCursor(cursor).run {
                this.showPosition = cursor.position -1
                models.add(this)
            }
        }

        // The null check skips the update if the view is gone when the load finishes.
        if (models.size > 0 && previewViewpager != null) {
            setupPagerAdapter(models)
        }
    }

    // Tracks the media on screen and wires the page's full-screen toggle to the bars.
    override fun onFragmentChanged(lastFragment: PreviewItemFragment?, currentFragment: PreviewItemFragment) {
        val mediaDetailModel = currentFragment.mediaDetail

        if (mediaDetailModel != null) {
            currentModel = mediaDetailModel
            updateCurrentModel(currentModel)
        }

        currentFragment.fullScreenStateListener = {
            isfullScreen ->
            try {
                // A definite flag hides or shows the bars; null toggles them by the bottom
                // layout's visibility, and any exception while animating is discarded.
                if (isfullScreen != null) {
                    if (isfullScreen)
                        hideBars() else
                        showBars()
                } else {
                    if (previewBottomLayout.visibility == View.VISIBLE) {
                        hideBars()
                    } else {
                        showBars()
                    }
                }
            } catch (e: Exception) { }
        }
    }

    // Sets tips, complete button and checkbox for the media; does nothing beyond storing it if the
    // image bar view is gone.
    private fun updateCurrentModel(media: MediaDetailModel?) {
        currentModel = media
        if (previewImageBar != null) {
            if (media?.isVideo() == true) {
                // Video rules apply only while no images are chosen; otherwise a tip is shown
                // instead.
                if (previewImageBar.adapter.dataList.size <= 0) {
                    previewVideoTips.visibility = View.GONE
                    // Durations under 3000 hide the complete button, as the resource names a
                    // three-second minimum; above 60000 the button gets a cut label and tips.
                    if (media.duration < 3000) {
                        previewImageBar.setCompleteText(getText(R.string.complete).toString())
                        previewVideoCutTips.visibility = View.VISIBLE
                        previewVideoCutTips.text = getString(R.string.cant_choose_less_than_three_seconds_video)
                        previewImageBar.findViewById<Button>(R.id.previewComplete).visibility = View.GONE
                    } else if (media.duration > 60000) {
                        previewImageBar.setCompleteText("截取")
                        previewVideoCutTips.visibility = View.VISIBLE
                        previewVideoCutTips.text = getText(R.string.preview_video_cut_tips)
                        previewImageBar.findViewById<Button>(R.id.previewComplete).visibility = View.VISIBLE
                    } else {
                        previewImageBar.setCompleteText(getText(R.string.complete).toString())
                        previewImageBar.findViewById<Button>(R.id.previewComplete).visibility = View.VISIBLE
                        previewImageBar.completeClickable = true
                        previewVideoCutTips.visibility = View.GONE
                    }
                } else {
                    previewVideoCutTips.visibility = View.GONE
                    previewVideoTips.visibility = View.VISIBLE
                    previewImageBar.findViewById<Button>(R.id.previewComplete).visibility = View.VISIBLE
                }

                previewCheckBox.visibility = View.GONE
            } else {
                previewImageBar.setCompleteText(getText(R.string.complete).toString())
                previewVideoCutTips.visibility = View.GONE
                previewVideoTips.visibility = View.GONE
                // Restores checkbox visibility, since the video branch hides it.
                setupPreviewBar()
                previewImageBar.findViewById<Button>(R.id.previewComplete).visibility = View.VISIBLE
                previewImageBar.completeClickable = true
                MediaPickerActivity.getChosenMedia(activity)?.let {
                    // Shows the image's index in the chosen list, or clears the checkbox when it
                    // is not chosen.
                    val checkBoxNum = indexOfMedia(media, it)
                    if (it.size > 0 && checkBoxNum != null) {
                        previewCheckBox.setCheckBoxNum(checkBoxNum)
                    } else {
                        previewCheckBox.reset()
                    }
                }
            }
        }
    }

    /**
     * Shows the view and animates its translationY; unless [keepVisible] is set,
     * the view is hidden once the animation ends.
     */
    private fun View.openViewAnimation(isOpen: Boolean = true, keepVisible: Boolean = false) {
        visibility = View.VISIBLE
        // The property moves between 0 and 1 pixel over 100 ms; hiding comes from setting GONE at
        // the end.
        var from = 0f
        var to = 1f
        if (!isOpen) {
            from = 1f
            to = 0f
        }
        val animation = ObjectAnimator.ofFloat(this, "translationY", from, to)
        animation.duration = 100
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator?) {
                if (!keepVisible) {
                    this@openViewAnimation.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animator: Animator?) {
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }

            override fun onAnimationStart(animator: Animator?) {
            }
        })
        animation.start()
    }
}
