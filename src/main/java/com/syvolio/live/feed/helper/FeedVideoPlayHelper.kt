/*
 * Drives autoplay and pausing of feed videos, and one-time guide overlays, from which RecyclerView
 * positions are visible and where their item views sit against a fixed focus line. The playback
 * methods read each visible holder's state through videoPlayStateOf and call playVideo or
 * pauseVideo on it. The guide methods load models from LocalStore, choose the position that gets a
 * guide, and write back moved positions or a cleared first-display flag. Everything needs a
 * LinearLayoutManager, and adapter positions are used directly as modelList indexes.
 */
package com.syvolio.live.feed.helper

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.feed.FeedType
import com.syvolio.live.feed.holder.BaseFeedViewHolder
import com.syvolio.live.feed.layout.FeedVideoContentLayout
import com.syvolio.live.feed.model.FeedModel
import com.syvolio.live.feed.model.FeedPraiseGuideModel
import com.syvolio.live.feed.model.FeedZoomGuideModel

/**
 * focusLine is compared with item view tops, so it is a pixel offset in the RecyclerView's own
 * coordinates.
 */
class FeedVideoPlayHelper(
    val context: Context,
    val feedRecyclerView: RecyclerView,
    val modelList: List<Any>,
    val focusLine: Int
) {

    /**
     * topLimit and bottomLimit bound the band in which a guide may show: an item is inside when
     * its top is at or above bottomLimit and its bottom is at or below topLimit's line. For
     * example, a 2000px screen at density 3 gives bottomLimit = 2000 - 600 = 1400.
     */
    val topLimit: Int = context.getStatusBarHeight() + context.dpToPx(48)
    val bottomLimit: Int = context.getScreenHeight() - context.dpToPx(200)

    /**
     * Uses two passes. The first remembers a visible holder that is playing. The second pauses
     * videos scrolled out of view and starts a video whose item straddles focusLine, pausing the
     * remembered one. A missing item view counts as top 0.
     */
    fun updateVideoPlayback() {
        val (firstVisibleItem, lastVisibleItem) = getVisibleRange() ?: return
        val layoutManager = getLayoutManager() ?: return
        var pauseVideoHolder: BaseFeedViewHolder? = null

        // Later positions overwrite earlier ones, so the lowest playing holder is the one
        // remembered.
        for (index in firstVisibleItem..lastVisibleItem) {
            val videoHolder = feedRecyclerView.findViewHolderForLayoutPosition(index) as? BaseFeedViewHolder ?: continue
            if (videoPlayStateOf(videoHolder) == true) {
                pauseVideoHolder = videoHolder
            }
        }

        for (index in firstVisibleItem..lastVisibleItem) {
            val itemView = layoutManager.findViewByPosition(index)
            val videoHolder = feedRecyclerView.findViewHolderForLayoutPosition(index) as? BaseFeedViewHolder ?: continue
            val feedModel = modelList.getOrNull(index) as? FeedModel ?: continue
            if (feedModel.video == null) continue

            // With a 600px item, a top of -600 or less means the item is fully above the list.
            if ((itemView?.top ?: 0) <= -videoHolder.itemView.height) {
                if (videoPlayStateOf(videoHolder) == true) {
                    videoHolder.pauseVideo()
                }
            }
            // This threshold equals bottomLimit, so an item whose top reaches it is paused as
            // off-screen.
            if ((itemView?.top ?: 0) >= context.getScreenHeight() - context.dpToPx(200)) {
                if (videoPlayStateOf(videoHolder) == true) {
                    videoHolder.pauseVideo()
                }
            }

            val videoItem = feedModel.video
            if (videoItem != null) {
                // For example, top -100 and height 600 give bottom 500; with focusLine 400, both
                // tests pass and the item straddles the line.
                val bottom = videoHolder.itemView.height + (itemView?.top ?: 0)
                if (bottom >= focusLine
                    && (itemView?.top ?: 0) <= focusLine
                ) {
                    // Clearing pauseVideoHolder after a switch means the remembered holder is
                    // paused at most once in this pass.
                    if (pauseVideoHolder != videoHolder) {
                        // Playback starts only when the state is exactly false; a null state (no
                        // video layout) is skipped.
                        if (videoPlayStateOf(videoHolder) == false) {
                            pauseVideoHolder?.pauseVideo()
                            videoHolder.playVideo()
                            pauseVideoHolder = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks down from the top and starts the first video item that is still on screen, whose top
     * is at or above focusLine, and that reports not playing. It stops after one and pauses
     * nothing.
     */
    fun playCenteredVideo() {
        val (firstVisibleItem, lastVisibleItem) = getVisibleRange() ?: return
        val layoutManager = getLayoutManager() ?: return
        for (index in firstVisibleItem..lastVisibleItem) {
            val itemView = layoutManager.findViewByPosition(index)
            val videoHolder = feedRecyclerView.findViewHolderForLayoutPosition(index) as? BaseFeedViewHolder ?: continue
            val feedModel = modelList.getOrNull(index) as? FeedModel ?: continue
            val height = videoHolder.itemView?.height ?: context.getScreenWidth()
            val feedVideoItem = feedModel.video

            if (videoHolder != null
                && feedVideoItem != null
                && height + (itemView?.top ?: 0) > 0
                && (itemView?.top ?: 0) <= focusLine
                && (videoPlayStateOf(videoHolder) == false)
            ) {
                videoHolder.playVideo()
                return
            }
        }
    }

    /**
     * Pauses every visible video item that reports true; holders with a null state are left alone.
     */
    fun pauseVisibleVideos() {
        val (firstVisibleItem, lastVisibleItem) = getVisibleRange() ?: return
        for (position in firstVisibleItem..lastVisibleItem) {
            val viewHolder = feedRecyclerView.findViewHolderForLayoutPosition(position) as? BaseFeedViewHolder ?: continue
            val feedModel = modelList.getOrNull(position) as? FeedModel ?: continue
            val feedVideoItem = feedModel.video

            if (viewHolder != null
                && feedVideoItem != null
                && (videoPlayStateOf(viewHolder) == true)
            ) {
                viewHolder.pauseVideo()
            }
        }
    }

    /**
     * Acts only when a stored praise-guide model exists and its showPosition is visible. On first
     * display inside the band, the guide is shown and the flag is cleared. If the holder is
     * already showing a guide, showPosition moves on by one and is saved, so a later call tries
     * the next item.
     */
    fun updatePraiseGuide() {
        val model = LocalStore.feedPraiseGuideStore.get() ?: return
        val showPosition = model.showPosition

        val (firstVisibleItem, lastVisibleItem) = getVisibleRange() ?: return
        if (firstVisibleItem <= showPosition && lastVisibleItem >= showPosition) {
            val layoutManager = getLayoutManager() ?: return
            val itemView = layoutManager.findViewByPosition(showPosition) ?: return
            val highPraiseViewHolder = feedRecyclerView.findViewHolderForLayoutPosition(showPosition) as? BaseFeedViewHolder ?: return

            if (model.isFirstDisplay
                && itemView.top <= bottomLimit
                && itemView.bottom >= topLimit
            ) {
                if (highPraiseViewHolder.isShowingGuide()) {
                    model.showPosition += 1
                    LocalStore.feedPraiseGuideStore.set(model)
                } else {
                    highPraiseViewHolder.showGuide(R.mipmap.feed_praise_guide_webp)
                    model.isFirstDisplay = false
                    LocalStore.feedPraiseGuideStore.set(model)
                }
            }

            // This runs even after the first display, so the guide is hidden whenever its item
            // leaves the band.
            if (itemView.top <= bottomLimit
                && itemView.bottom >= topLimit
            ) {
                // Do nothing
            } else {
                highPraiseViewHolder.hideGuide()
            }
        }
    }

    /**
     * Uses the same band rules as updatePraiseGuide. When the holder already shows a guide, the
     * edge that matches index is pushed outward (top up, bottom down) and saved, so the next
     * search moves away from the collision.
     */
    fun showZoomGuideAt(model: FeedZoomGuideModel, index: Int) {
        val layoutManager = getLayoutManager() ?: return
        val itemView = layoutManager.findViewByPosition(index) ?: return
        val highPraiseViewHolder = feedRecyclerView.findViewHolderForLayoutPosition(index) as? BaseFeedViewHolder ?: return

        if (model.isFirstDisplay
            && itemView.top <= bottomLimit
            && itemView.bottom >= topLimit
        ) {
            if (highPraiseViewHolder.isShowingGuide()) {
                if (model.topPosition == index) {
                    model.topPosition -= 1
                } else if (model.bottomPosition == index) {
                    model.bottomPosition += 1
                }
                LocalStore.feedZoomGuideStore.set(model)
            } else {
                highPraiseViewHolder.showGuide(R.mipmap.feed_zoom_guide_webp)
                model.isFirstDisplay = false
                LocalStore.feedZoomGuideStore.set(model)
            }
        }

        if (itemView.top <= bottomLimit
            && itemView.bottom >= topLimit
        ) {
            // Do nothing
        } else {
            highPraiseViewHolder.hideGuide()
        }
    }

    /**
     * Falls back to default models when nothing is stored. Each call handles at most one step:
     * widening the range, checking the top edge, or checking the bottom edge.
     */
    fun updateZoomGuide() {
        val zoomGuideModel = LocalStore.feedZoomGuideStore.get() ?: FeedZoomGuideModel()
        val highPraiseGuideModel = LocalStore.feedPraiseGuideStore.get() ?: FeedPraiseGuideModel()

        // 缩放引导与高赞引导位置重合时，扩大范围
        if (zoomGuideModel.bottomPosition == highPraiseGuideModel.showPosition) {
            // topPosition is derived from the old bottomPosition before that is changed. For
            // example, bottom 5 becomes top -5 and bottom 15.
            zoomGuideModel.topPosition = zoomGuideModel.bottomPosition - 10
            zoomGuideModel.bottomPosition = zoomGuideModel.bottomPosition + 10
            LocalStore.feedZoomGuideStore.set(zoomGuideModel)
            return
        }

        val (startIndex, endIndex) = getVisibleRange() ?: return
        // The top edge takes precedence. A video post at the edge is skipped by moving the edge
        // outward by one, and the zoom guide is shown only on non-video items.
        if (startIndex <= zoomGuideModel.topPosition && endIndex >= zoomGuideModel.topPosition) {
            // Indexes modelList directly, so this relies on visible positions lying within the
            // list.
            val feedModel = modelList[zoomGuideModel.topPosition] as? FeedModel
            if (feedModel?.type == FeedType.VideoPost.value) {
                zoomGuideModel.topPosition -= 1
                LocalStore.feedZoomGuideStore.set(zoomGuideModel)
            } else {
                showZoomGuideAt(zoomGuideModel, zoomGuideModel.topPosition)
            }
            return
        }

        if (startIndex <= zoomGuideModel.bottomPosition && endIndex >= zoomGuideModel.bottomPosition) {
            val feedModel = modelList[zoomGuideModel.bottomPosition] as? FeedModel
            if (feedModel?.type == FeedType.VideoPost.value) {
                zoomGuideModel.bottomPosition += 1
                LocalStore.feedZoomGuideStore.set(zoomGuideModel)
            } else {
                showZoomGuideAt(zoomGuideModel, zoomGuideModel.bottomPosition)
            }
            return
        }
    }

    /**
     * Returns the first fully visible item when there is one. This is null if that item is not a
     * FeedModel or is beyond the list. Otherwise it returns the first visible item whose view
     * straddles focusLine.
     */
    fun findCenteredFeedModel(): FeedModel? {
        val (firstVisibleItem, lastVisibleItem) = getVisibleRange() ?: return null
        val layoutManager = getLayoutManager() ?: return null
        // The fallback (-1, -1) fails the range test, because -1 is not in 0..-1.
        val (firstComplete, lastComplete) = getCompletelyVisibleRange() ?: Pair(-1, -1)
        if (firstComplete in 0..(lastComplete)) {
            return if (modelList.size > firstComplete) {
                modelList[firstComplete] as? FeedModel
            } else {
                null
            }
        }
        for (index in firstVisibleItem..lastVisibleItem) {
            val itemView = layoutManager.findViewByPosition(index)
            val videoHolder = feedRecyclerView.findViewHolderForLayoutPosition(index) as? BaseFeedViewHolder
            val videoModel = if (modelList.size > index) {
                modelList[index] as? FeedModel
            } else {
                null
            }

            if (videoHolder != null
                && videoModel != null
                && videoHolder.itemView.height + (itemView?.top ?: 0) >= focusLine
                && (itemView?.top
                    ?: 0) <= focusLine) {
                return videoModel
            }
        }
        return null
    }

    /**
     * Returns null when the item has no FeedVideoContentLayout. Callers compare with true or
     * false, so null matches neither.
     */
    fun videoPlayStateOf(videoHolder: BaseFeedViewHolder): Boolean? {
        val videoItemLayout = videoHolder.itemView.findViewById<FeedVideoContentLayout>(R.id.feedVideoContentLayout)
        return videoItemLayout?.videoPlayState
    }

    /**
     * LinearLayoutManager reports -1 (RecyclerView.NO_POSITION) when no item is laid out. This
     * method also returns null for other layout managers.
     */
    fun getVisibleRange(): Pair<Int, Int>? {
        val linearLayoutManager = (feedRecyclerView.layoutManager as? LinearLayoutManager) ?: return null
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
        if (firstVisibleItem != -1
            && lastVisibleItem != -1
        ) {
            return Pair(firstVisibleItem, lastVisibleItem)
        }
        return null
    }

    /**
     * Same as getVisibleRange, but it counts only items whose views are fully inside the list.
     */
    fun getCompletelyVisibleRange(): Pair<Int, Int>? {
        val linearLayoutManager = (feedRecyclerView.layoutManager as? LinearLayoutManager) ?: return null
        val firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        if (firstVisibleItem != -1
            && lastVisibleItem != -1
        ) {
            return Pair(firstVisibleItem, lastVisibleItem)
        }
        return null
    }

    fun getLayoutManager(): LinearLayoutManager? {
        return feedRecyclerView.layoutManager as? LinearLayoutManager
    }

    companion object
}
