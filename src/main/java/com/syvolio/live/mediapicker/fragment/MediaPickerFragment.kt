/*
 * A media picker screen with an album switcher at the top, a four-column media grid below it and a
 * bar that previews the chosen items. onActivityCreated reads the model from the arguments, builds
 * the album list and starts the album load, then builds the grid and binds its clicks. The album
 * cursor arrives in onAlbumCursorLoaded, which goes through showAlbum to start a
 * MediaLoaderCollection, whose cursor comes back in onMediaCursorLoaded. The chosen items are kept
 * through MediaPickerActivity.getChosenMedia/setChosenMedia, and toggleSelection updates them and
 * then refreshes grid rows and the preview bar. Close, complete, camera and pick events go out
 * through MediaPickerListener.
 */
package com.syvolio.live.mediapicker.fragment

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.sensorslog.SensorsLogMediaPicker
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.liveshow.miniwindow.FKLiveMiniWindow
import com.syvolio.live.mediapicker.activity.MediaPickerActivity
import com.syvolio.live.mediapicker.adapter.AlbumsCursorAdapter
import com.syvolio.live.mediapicker.adapter.RecyclerViewCursorAdapter
import com.syvolio.live.mediapicker.adapter.isCursorValid
import com.syvolio.live.mediapicker.collection.AlbumLoaderCollection
import com.syvolio.live.mediapicker.collection.MediaLoaderCollection
import com.syvolio.live.mediapicker.listener.OnAlbumsItemClickListener
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel
import com.syvolio.live.mediapicker.model.MediaPickerResult
import com.syvolio.live.mediapicker.view.MediaAlbumsLayout
import com.syvolio.live.mediapicker.view.MediaGridItemDecoration
import com.syvolio.live.mediapicker.view.MediaPreviewBarLayout

/**
 * 媒体选择页:顶部相册切换,下方媒体网格和已选预览栏
 */
class MediaPickerFragment : FKBaseFragment(), OnAlbumsItemClickListener,
    AlbumLoaderCollection.AlbumCallbacks, MediaLoaderCollection.AlbumMediaCallbacks {

    /**
     * Time of the last accepted preview tap, used for the 500 ms guard in the previewSignView
     * click handler.
     */
    private var lastClickTime: Long = 0L

    private var albumsLayout: MediaAlbumsLayout? = null

    private var fragmentModel: MediaPickerFragmentModel? = null

    /**
     * When true, the grid has a camera cell in front of the media, so adapter positions are one
     * higher than media indexes; adjustPosition undoes this.
     */
    private var showTakePhoto = false

    /**
     * Set to true when the camera is started and to false on a preview tap; it is then copied into
     * each MediaPickerResult, so a preview-bar tap passes on whichever value was set last.
     */
    private var fromClick: Boolean = false

    companion object {
        val className: String = MediaPickerFragment::class.java.name

        /**
         * Puts the model in the arguments Bundle but does not add the fragment to any manager, so
         * the caller must add it. The listener is kept only in a field, while the model is in the
         * arguments.
         */
        fun newInstance(
            model: MediaPickerFragmentModel,
            listener: MediaPickerListenerAdapter
        ): MediaPickerFragment {
            val fragment = MediaPickerFragment()
            val args = Bundle()
            args.putModel(model)
            fragment.arguments = args

            fragment.setListener(listener)

            return fragment
        }

        /**
         * Builds the fragment and adds it to fragmentContainerId when that id is non-null; when it
         * is null, the returned fragment is not attached anywhere. enterAnim plays on add, and
         * exitAnim is set as the pop-exit animation.
         */
        fun attachTo(
            activity: FragmentActivity,
            listener: MediaPickerListenerAdapter,
            model: MediaPickerFragmentModel,
            enterAnim: Int,
            exitAnim: Int
        ): MediaPickerFragment {
            // This changes the caller's model object, so this path is always single selection,
            // whatever the caller set.
            model.isMultiple = false
            val fragment = MediaPickerFragment()
            val args = Bundle()
            args.putModel(model)
            fragment.arguments = args

            fragment.setListener(listener)

            model.fragmentContainerId?.let {
                val transaction = activity.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(enterAnim, 0, 0, exitAnim)
                    .add(it, fragment)

                // commit() only schedules the transaction, so the fragment is returned before its
                // view exists.
                transaction.commit()
            }

            return fragment
        }
    }

    /**
     * Callbacks to the host; each one is called only through the nullable listener, so without a
     * listener the events are dropped.
     */
    interface MediaPickerListener {

        fun onCompleteClick()

        fun onStartCamera(model: MediaPickerFragmentModel?)

        fun onMediaPicked(mediaPickerResult: MediaPickerResult)

        fun onClose()
    }

    private var listener: MediaPickerListener? = null

    //多选
    var multiple: Boolean = false

    /**
     * 当前正在显示的album
     */
    private var currentAlbum: Album? = null

    /**
     * Holds currentSelection, the album row that is restored when the album cursor loads and that
     * is updated by onItemClick.
     */
    val albumLoader = AlbumLoaderCollection()

    /**
     * 多媒体(图片、视频、音频)的加载器
     */
    private var mediaLoader: MediaLoaderCollection? = null

    /**
     * Only a default; readArguments replaces it when the model carries a mediaType.
     */
    private var mediaType: MediaActionType = MediaActionType.TakePhoto

    private var albumsAdapter: AlbumsCursorAdapter? = null
    private var mediaAdapter: RecyclerViewCursorAdapter? = null

    /**
     * Grid position of the album whose media are loaded; -1 means none yet. showAlbum reloads
     * media only when the value changes.
     */
    var albumPosition = -1


    //在Fragment的onActivityCreated时实例化Loader
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The order matters: readArguments sets mediaType, showTakePhoto and multiple, which both
        // setup methods read. bindClickListeners must come after setupMediaGrid, because it
        // registers on mediaAdapter and a null adapter would skip the grid handlers.
        super.onActivityCreated(savedInstanceState)
        //关闭直播小窗
        FKLiveMiniWindow.getInstance().close("其他被动关闭", force = true)
        // Uses requireView, which works here because onCreateView has already run.
        readArguments()
        setupAlbumList()

        setupMediaGrid()

        bindClickListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_media_picker, container, false
        )
    }


    /**
     * Stops both loaders with the view, so no cursor is delivered to views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mediaLoader?.destroy()
        albumLoader.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A show event is logged both when the fragment is unhidden and on each resume while it is
        // visible.
        logPickerVisibility(hidden)
    }

    override fun onResume() {
        super.onResume()
        logPickerVisibility(isHidden)
    }

    fun getModel(): MediaPickerFragmentModel? {
        return fragmentModel
    }

    private fun bindClickListeners() {

        //完成按钮
        val previewImageBar = requireView().findViewById<MediaPreviewBarLayout>(R.id.previewImageBar)
        // The complete button only forwards to the listener; the chosen list is read by the host,
        // not passed here.
        previewImageBar.completeClick = {
            listener?.onCompleteClick()
        }

        // 预览bar上的条目点击
        previewImageBar.itemClick = { item, checked ->
            val data = if (item is MediaDetailModel) item else null
            data?.let {
                // Index of the tapped item in the chosen list: null if there is no list, and -1
                // from indexOf if it is not in it.
                val dataList = MediaPickerActivity.getChosenMedia(activity)
                val lastIndex: Int? = dataList?.indexOf(it)
                // No album is passed for preview-bar items, unlike grid previews, which pass
                // currentAlbum.
                listener?.onMediaPicked(MediaPickerResult(it, fromClick, lastIndex, null))
            }
        }

        val fileFilterLayout = requireView().findViewById<LinearLayout>(R.id.fileFilterLayout)
        // Toggles the album panel by its current visibility; the arrow text is swapped before the
        // animation starts.
        fileFilterLayout.onSingleClick {

            //相册显示逻辑(就是打开关闭)
            val albumLayout = requireView().findViewById<RelativeLayout>(R.id.albumLayout)
            if (albumLayout.visibility == View.GONE) {
                requireView().findViewById<TextView>(R.id.arrowSignView).text = getString(R.string.arrow_up)
                openFileFilterView(albumLayout)
            } else {
                requireView().findViewById<TextView>(R.id.arrowSignView).text = getString(R.string.arrow)
                closeFileFilterView(albumLayout)
            }
        }

        val leftOptionView = requireView().findViewById<ImageView>(R.id.leftOptionView)
        leftOptionView.onSingleClick {
            listener?.onClose()
        }
        // Handlers keyed by the id of the child view that was tapped inside a grid cell; each one
        // gets the cell's adapter position.
        mediaAdapter?.viewHolderConfig?.setChildClickWithPositionListeners(mapOf(
            //拍摄按钮
            R.id.itemContentView to { itemView: Any?, adapterPosition: Int ->
                val selectMediaDetails: MutableList<MediaDetailModel>? =
                    MediaPickerActivity.getChosenMedia(activity)
                //未选择任何照片时才能拍照
                if (selectMediaDetails == null || selectMediaDetails.size <= 0) {
                    // The camera starts only when nothing is chosen; otherwise the tap is silently
                    // ignored.
                    fromClick = true
                    this.listener?.onStartCamera(fragmentModel)
                }
            },
            //预览按钮
            R.id.previewSignView to { itemView: Any?, adapterPosition: Int ->
                if (System.currentTimeMillis() - lastClickTime <= 500) {
                    return@to
                }

                lastClickTime = System.currentTimeMillis()

                fromClick = false
                val data = getMediaDetailAt(adapterPosition)
                data?.let {
                    val selectedMedia = MediaPickerActivity.getChosenMedia(activity)
                    // Once any media is chosen, a video cannot be opened for preview; a toast is
                    // shown instead.
                    if (selectedMedia != null && selectedMedia.size > 0 && it.isVideo()) {
                        FKToastView.showToast(context?.getString(R.string.cant_choose_video))
                        return@to
                    }
                    // The position is converted to a media index: with the camera cell, adapter
                    // position 5 becomes 4.
                    listener?.onMediaPicked(MediaPickerResult(it, fromClick, adjustPosition(adapterPosition), currentAlbum))
                }
            },
            //为选中图片右上角添加数字
            R.id.thumbnailSelectedView to { itemView: Any?, adapterPosition: Int ->
                val data = getMediaDetailAt(adapterPosition)
                data?.let {
                    // A cursor row that cannot be read (null) leaves the selection unchanged.
                    toggleSelection(it, adapterPosition)
                }
            })
        )
    }

    /**
     * 读取MediaPickerFragmentModel中的内容
     */
    private fun readArguments() {
        // Nothing is set when there are no arguments or no model, so the field defaults stay in
        // place.
        arguments?.getModel(MediaPickerFragmentModel::class.java)?.let {
            fragmentModel = it
            showTakePhoto = it.showTakePhoto
            it.mediaType?.let { type ->
                mediaType = type
            }

            //适应全面屏
            if (it.statusBar) {
                val bar = requireView().findViewById<View>(R.id.statusBarLayout)
                bar.layoutParams = bar.layoutParams.apply {
                    // Makes the placeholder as tall as the status bar, so the content starts below
                    // it.
                    height = context.getStatusBarHeight()
                }
            }

            //显示真人认符
            if (it.showGuide) {
                requireView().findViewById<TextView>(R.id.realAvatarLayout).visibility = View.VISIBLE
            }

            //是否多选
            if (!it.isMultiple) {
                val previewImageBar = requireView().findViewById<MediaPreviewBarLayout>(R.id.previewImageBar)
                previewImageBar.visibility = View.GONE
                previewImageBar.setIsMultiple(multiple)
            }

            // setupMediaGrid passes this to the adapter, so it has to be set before that call in
            // onActivityCreated.
            multiple = it.isMultiple
        }
    }

    fun getListener(): MediaPickerListener? {
        return listener
    }

    /**
     * 设置相册列表的相关内容
     */
    private fun setupAlbumList() {
        // The adapter gets this fragment, which implements OnAlbumsItemClickListener and handles
        // row taps in onItemClick.
        albumsAdapter = AlbumsCursorAdapter(this, mediaType)
        //初始化相册列表
        val mediaListRecycler = requireView().findViewById<RecyclerView>(R.id.mediaListRecycler)
        mediaListRecycler.layoutManager = LinearLayoutManager(context)
        mediaListRecycler.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mediaListRecycler.adapter = albumsAdapter

        activity?.let {
            // The result comes back through the AlbumCallbacks methods of this fragment; with no
            // activity, no albums are loaded.
            albumLoader.loadAlbums(it, mediaType, this)
        }

    }

    private fun setupMediaGrid() {
        //初始化媒体播放表格的实例化
        mediaAdapter = RecyclerViewCursorAdapter(activity, showTakePhoto, multiple)

        val mediaPickerRecycler = requireView().findViewById<RecyclerView>(R.id.mediaPickerRecycler)
        mediaPickerRecycler.setHasFixedSize(true)
        // Four columns with 2 dp gaps; setHasFixedSize is safe because the grid's size does not
        // depend on its items.
        mediaPickerRecycler.layoutManager = GridLayoutManager(context, 4)
        //ItemDecoration
        mediaPickerRecycler.addItemDecoration(
            MediaGridItemDecoration(context.dpToPx(2), false)
        )
        mediaPickerRecycler.adapter = mediaAdapter
        val itemAnimator = mediaPickerRecycler.itemAnimator

        // Change animations are turned off, so the notifyItemChanged calls from toggleSelection
        // redraw the selection badges without a cross-fade.
        if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    /**
     * 按当前已选媒体刷新预览栏和媒体列表
     */
    fun refreshChosenMedia() {
        // Does nothing when there is no chosen list. The bar is shown only when the list is
        // non-empty, and the whole grid is redrawn.
        MediaPickerActivity.getChosenMedia(activity)?.let {
            val previewImageBar = view?.findViewById<MediaPreviewBarLayout>(R.id.previewImageBar)
            previewImageBar?.visibility = if (it.size > 0) View.VISIBLE else View.GONE
            previewImageBar?.setDataList(MediaPickerActivity.getChosenMedia(activity))
            mediaAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called when the loader resets; it clears the adapters' cursors so they no longer read rows
     * from it.
     */
    override fun resetAlbumCursor() {
        albumsAdapter?.cursor = null
    }

    override fun resetMediaCursor() {
        mediaAdapter?.swapCursor(null)
    }

    override fun onAlbumCursorLoaded(cursor: Cursor) {
        albumsAdapter?.cursor = cursor

        // Thread().run is Kotlin's run scope function called on a Thread that is never started, so
        // the block runs synchronously on the caller's thread.
        Thread().run {
            // The album cursor is moved to the stored selection first, so Album.fromCursor reads that
            // row.
            cursor.moveToPosition(albumLoader.currentSelection)
            albumsLayout?.run {
                show(this@MediaPickerFragment.context, albumLoader.currentSelection, mediaType)
            } ?: let {
                //没有albums布局的逻辑
                val album = Album.fromCursor(cursor)
                album.run {
                    // As in onItemClick, only the all-media album gets addCaptureCount before it
                    // is shown.
                    if (isAll()) {
                        addCaptureCount()
                    }
                    // The stored selection never equals the initial albumPosition of -1, so the
                    // first album shown always starts a media load.
                    showAlbum(this, albumLoader.currentSelection)
                }
            }
        }
    }

    override fun onMediaCursorLoaded(cursor: Cursor) {
        // The new cursor is swapped in before the view check, so the grid is updated even when the
        // early return below happens.
        mediaAdapter?.swapCursor(cursor)
        val emptyView = view?.findViewById<TextView>(R.id.emptyView) ?: return
        // An empty result shows the empty label; any row hides it.
        if (cursor.count <= 0) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    /**
     * 设置listener
     */
    fun setListener(p: MediaPickerListener?) {
        listener = p
    }

    /**
     * Moves the adapter's own cursor to the row and reads it, so the cursor is left at that
     * position. Returns null when there is no adapter or the cursor is invalid.
     */
    fun getMediaDetailAt(adapterPosition: Int): MediaDetailModel? {
        mediaAdapter?.run {
            if (isCursorValid(cursor)) {
                cursor?.moveToPosition(adapterPosition)

                mediaAdapter?.cursor?.run {
                    return MediaDetailModel.fromCursor(this)
                }
            }

            return null
        }

        return null
    }


    /**
     * Logs only on becoming visible, together with the mediaType and the model's showPosition.
     */
    private fun logPickerVisibility(isHidden: Boolean) {
        if (!isHidden) {
            SensorsLogMediaPicker.trackPhotoPickerShow(mediaType, fragmentModel?.showPosition)
        }
    }

    /**
     * Null stays null. With the camera cell, 5 becomes 4; without it, 5 stays 5.
     */
    fun adjustPosition(adapterPosition: Int?): Int? {
        adapterPosition?.run {
            var position = this

            if (showTakePhoto) {
                position -= 1
            }

            return position
        }

        return null
    }

    /**
     * The label and the empty view are updated on every call, but media are reloaded only when the
     * position differs from albumPosition.
     */
    fun showAlbum(album: Album, position: Int) {

        currentAlbum = album
        //空相册的时候,图片总量为0,这时应该显示"空相册"
        val emptyView = view?.findViewById<TextView>(R.id.emptyView)
        val fileFilterView = view?.findViewById<TextView>(R.id.fileFilterView)

        //设置总相册的显示(eg:图片，视频等)
        if (emptyView != null && fileFilterView != null) {
            // Only an empty all-media album shows the empty label, and in that case the album name
            // is not updated.
            if (album.isAll() && album.isEmpty()) {
                emptyView.visibility = View.VISIBLE
            } else {
                fileFilterView.text = album.getAlbumName(context, mediaType)
                emptyView.visibility = View.GONE
            }
        }

        if (albumPosition != position) {
            albumPosition = position
            // The grid is cleared before the old loader is destroyed, so the previous album's rows
            // are not shown while the new album loads.
            mediaAdapter?.swapCursor(null)

            mediaLoader?.destroy()
            mediaLoader = null
            mediaLoader = MediaLoaderCollection()
            activity?.run {
                mediaLoader?.loadMedia(this, mediaType, album, showTakePhoto, this@MediaPickerFragment)
            }
        }
    }

    /**
     * 切换媒体的选中状态,并刷新列表和顶部预览栏
     */
    fun toggleSelection(item: MediaDetailModel, position: Int) {
        var chosenMedias: MutableList<MediaDetailModel>? = MediaPickerActivity.getChosenMedia(activity)
        // Returns before changing anything when there is no grid adapter.
        val adapter = mediaAdapter ?: return
        //已选中的说明需要移除,未移除的是还没添加进选中名单的
        var chosenModel: MediaDetailModel? = null
        val currentChosen = MediaPickerActivity.getChosenMedia(activity)
        if (currentChosen != null) {
            for (mediaModel in currentChosen) {
                if (mediaModel.contentUri == item.contentUri) {
                    chosenModel = mediaModel
                    break
                }
            }
        }
        if (chosenModel != null) {
            //把已选中的对应的图片移除
            chosenMedias?.remove(chosenModel)

            MediaPickerActivity.setChosenMedia(activity, chosenMedias)

            // If the list becomes empty, the whole grid is redrawn. Otherwise, the cells of the
            // remaining chosen items are redrawn, plus the tapped cell.
            if (chosenMedias?.size == 0) {
                adapter.notifyDataSetChanged()
            } else {
                //前面需要刷新chosenMedias中的Item
                chosenMedias?.let {
                    for (model in it) {
                        model.showPosition?.let { showPosition ->
                            adapter.notifyItemChanged(showPosition + 1)
                        }
                    }
                }
                adapter.notifyItemChanged(position)
            }
            updatePreviewBar(false)
        } else {
            // The check runs before adding: with 9 items already chosen, tapping a 10th shows a
            // toast, so at most 9 can be chosen.
            if (chosenMedias != null && chosenMedias.size > 8) {
                FKToastView.showToast(context?.getString(R.string.at_most_choose_pic))
                return
            }

            //未选中的添加进选中名单
            item.checkedNum = chosenMedias?.size
            // Stored as the grid position minus one, and the refresh loops add the one back. For
            // example, tap position 7 gives showPosition 6, and notifyItemChanged is called with
            // 7.
            item.showPosition = position - 1
            item.album = currentAlbum

            chosenMedias?.add(item)

            MediaPickerActivity.setChosenMedia(activity, chosenMedias)

            // The position is passed so that the grid can scroll to the first pick when the bar
            // appears.
            updatePreviewBar(true, position)

            // The first pick redraws the whole grid; later picks redraw only the cells of the
            // chosen items.
            if (chosenMedias?.size == 1) {
                adapter.notifyDataSetChanged()

            } else {
                //前面需要刷新chosenMedias中的Item
                chosenMedias?.let {
                    for (model in it) {
                        model.showPosition?.let { showPosition ->
                            adapter.notifyItemChanged(showPosition + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * 相册列表的条目点击,切换显示的相册并收起相册列表
     */
    override fun onItemClick(album: Album, adapterPosition: Int) {
        // Ignored when the album cursor is invalid. Otherwise it stores the selection, moves the
        // cursor to that row and closes the panel.
        if (isCursorValid(albumsAdapter?.cursor)) {
            albumLoader.currentSelection = adapterPosition
            albumsAdapter?.cursor?.moveToPosition(adapterPosition)

            if (albumsAdapter != null) {
                if (album.isAll()) {
                    album.addCaptureCount()
                }

                showAlbum(album, adapterPosition)
            }

            requireView().findViewById<TextView>(R.id.arrowSignView).text = getString(R.string.arrow)
            val albumLayout = requireView().findViewById<RelativeLayout>(R.id.albumLayout)
            closeFileFilterView(albumLayout)
        }
    }

    /**
     * Makes the panel visible at once and slides it in over 200 ms, with the panel disabled while
     * the animation runs.
     */
    private fun openFileFilterView(view: View) {
        view.visibility = View.VISIBLE
        val openAlbumAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.anim_activity_bottom_to_top)
        openAlbumAnimation.duration = 200

        val animListener: Animation.AnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view.run {
                    isEnabled = false
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                view.run {
                    isEnabled = true
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }
        openAlbumAnimation.setAnimationListener(animListener)
        view.startAnimation(openAlbumAnimation)
    }

    /**
     * The panel becomes GONE only in onAnimationEnd, so during the 200 ms slide-out the toggle in
     * bindClickListeners still treats it as open.
     */
    private fun closeFileFilterView(view: View) {
        val closeAlbumAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.anim_activity_top_to_bottom)
        closeAlbumAnimation.duration = 200
        val animListener: Animation.AnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view.run {
                    isEnabled = false
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                view.run {
                    isEnabled = true
                    requireView().findViewById<TextView>(R.id.arrowSignView).text = getString(R.string.arrow)
                    visibility = View.GONE
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }
        closeAlbumAnimation.setAnimationListener(animListener)
        view.startAnimation(closeAlbumAnimation)
    }

    /**
     * A removal that leaves the list empty hides the bar. An addition that brings the list to one
     * item shows the bar and scrolls the grid to the tapped position, for example position 12. In
     * every case the bar's data is reset from the chosen list.
     */
    fun updatePreviewBar(add: Boolean, position: Int = 0) {

        MediaPickerActivity.getChosenMedia(activity)?.let {
            val previewImageBar = requireView().findViewById<MediaPreviewBarLayout>(R.id.previewImageBar)
            when {
                it.size <= 0 && !add -> previewImageBar.hide()
                it.size <= 1 && add -> {
                    previewImageBar.show()
                    requireView().findViewById<RecyclerView>(R.id.mediaPickerRecycler).scrollToPosition(
                        position
                    )
                }
            }

            previewImageBar.setDataList(MediaPickerActivity.getChosenMedia(activity))
        }
    }
}
