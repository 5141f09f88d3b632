package com.syvolio.live.feed.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.formatTime
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.imageloader.RoundCornerModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.ResultDataHandler
import com.syvolio.live.base.network.ResultErrorHandler
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.FeedSensorContext
import com.syvolio.live.base.sensorslog.SensorsLogFeed
import com.syvolio.live.feed.model.FeedModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.view_holder_feed.view.*

/**
 * One post in a feed list (and at the top of the post detail): the author's header, the text,
 * hashtag and place, the images or the video, and the like and comment counts. The like button
 * likes or unlikes the post at the server and then shows the count the server has.
 */
open class BaseFeedViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    private var praiseListListener: FeedPraiseListListener? = null
    private var sensorContext: FeedSensorContext? = null
    private var sensorParams: Map<String, Any>? = null
    private var likeDisposable: Disposable? = null

    init {
        itemView.feedLikeLayout.onSingleClick { toggleLike() }
    }

    override fun bindData(item: Any?) {
        val model = item as? FeedModel ?: return
        bindHeader(model)

        itemView.feedDescriptionTextView.text = model.description
        itemView.feedDescriptionTextView.visibility = if (model.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.feedHashTagTextView.text = model.hashtag?.let { "#" + it.name }
        itemView.feedHashTagTextView.visibility = if (model.hashtag == null) View.GONE else View.VISIBLE
        itemView.feedVenueTextView.text = model.venue
        itemView.feedVenueTextView.visibility = if (model.venue.isNullOrEmpty()) View.GONE else View.VISIBLE

        bindMedia(model)
        bindLike(model)
        itemView.feedCommentCountTextView.text = model.commentCount.toString()
        itemView.bottomLine.visibility = View.GONE
        hideGuide()
    }

    private fun bindHeader(model: FeedModel) {
        itemView.feedUserAvatarImageView.loadImage(model.user.avatarImage, ImageLoaderOptions(
                placeHolderResId = R.mipmap.icon_placeholder_circle_avatar,
                cornerRadius = RoundCornerModel(true)))
        itemView.feedUserNameTextView.text = model.user.name
        itemView.feedTimeTextView.text = model.createTimeMillis.takeIf { it > 0 }?.formatTime(itemView.context)
    }

    /** A video post shows its video layout (cover until it plays), an image post its first image and count. */
    private fun bindMedia(model: FeedModel) {
        if (model.video != null) {
            itemView.feedVideoContentLayout.visibility = View.VISIBLE
            itemView.feedVideoContentLayout.setVideo(model.video, model.coverImage)
            itemView.feedImageLayout.visibility = View.GONE
        } else {
            itemView.feedVideoContentLayout.visibility = View.GONE
            itemView.feedVideoContentLayout.setVideo(null, null)
            val image = model.imageListFirst
            itemView.feedImageLayout.visibility = if (image == null) View.GONE else View.VISIBLE
            itemView.feedImageView.loadImage(image)
            itemView.feedImageCountTextView.text = "1/${model.imageListCount}"
            itemView.feedImageCountTextView.visibility = if (model.imageListCount > 1) View.VISIBLE else View.GONE
        }
    }

    private fun bindLike(model: FeedModel) {
        itemView.feedLikeImageView.isSelected = model.liked
        itemView.feedLikeCountTextView.text = model.likeCount.toString()
    }

    /**
     * Likes (or unlikes a liked) post, then reads the post again and shows its like count and
     * state as the server has them; a tap while one is on its way does nothing.
     */
    private fun toggleLike() {
        val model = data as? FeedModel ?: return
        if (likeDisposable?.isDisposed == false) return
        val service = NetworkClient.feedService
        val like = !model.liked
        val request = if (like) service.likeFeed(model.postId) else service.unlikeFeed(model.postId)
        likeDisposable = request.compose(ResultDataHandler())
                .flatMap { service.getPost(model.postId).compose(ResultDataHandler()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val post = result.list?.firstOrNull() ?: return@subscribe
                    model.likeCount = post.likeCount
                    model.liked = post.liked
                    // The list may have put a fresher copy of the post in this holder meanwhile.
                    val current = data as? FeedModel
                    if (current?.postId == model.postId) {
                        current.likeCount = post.likeCount
                        current.liked = post.liked
                        bindLike(current)
                    }
                    if (like) {
                        SensorsLogFeed.reportLikeFeed(model.user.userId(), model.postId, model.feedType,
                                model.user.relationship ?: "", "click", sensorContext?.position,
                                model.uniqueId ?: model.postId, model.hashtag?.name, sensorContext?.source,
                                sensorParams, sensorContext?.scene)
                    }
                    // The praise list shows while anyone likes the post.
                    praiseListListener?.onPraiseListToggled(model.likeCount > 0, false)
                }, {
                    ResultErrorHandler.instance.handle(it, itemView.context)
                })
    }

    fun setPraiseListListener(listener: FeedPraiseListListener?) {
        praiseListListener = listener
    }

    fun setSensorContext(context: FeedSensorContext?) {
        sensorContext = context
    }

    fun setSensorParams(params: Map<String, Any>?) {
        sensorParams = params
    }

    fun playVideo() {
        if ((data as? FeedModel)?.video == null) return
        itemView.feedVideoContentLayout.play()
    }

    fun pauseVideo() {
        itemView.feedVideoContentLayout.pause()
    }

    /** A guide (praise or zoom) over the media, shown once by FeedVideoPlayHelper. */
    fun showGuide(resId: Int) {
        itemView.feedGuideImageView.setImageResource(resId)
        itemView.feedGuideImageView.visibility = View.VISIBLE
    }

    fun hideGuide() {
        itemView.feedGuideImageView.visibility = View.GONE
    }

    fun isShowingGuide(): Boolean = itemView.feedGuideImageView.visibility == View.VISIBLE

    companion object {
        fun createViewHolder(parent: ViewGroup): BaseFeedViewHolder {
            return BaseFeedViewHolder(parent.inflate(R.layout.view_holder_feed))
        }
    }
}
