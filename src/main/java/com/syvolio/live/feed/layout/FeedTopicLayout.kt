package com.syvolio.live.feed.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.mediapicker.model.HashTag
import kotlinx.android.synthetic.main.layout_feed_topic.view.*

/**
 * The hashtag banner above the trend feed: the topic's picture, name, summary and how many posts
 * carry it. The page that holds it decides what a tap opens.
 */
class FeedTopicLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var hashTag: HashTag? = null
        private set

    init {
        inflate(R.layout.layout_feed_topic, true)
    }

    fun setHashTag(hashTag: HashTag) {
        this.hashTag = hashTag
        feedTopicImageView.loadImage(hashTag.backgroundImage.takeIf { it.imageId.isNotEmpty() || !it.urlPatternWidth.isNullOrEmpty() })
        feedTopicNameTextView.text = "#" + hashTag.name
        feedTopicSummaryTextView.text = hashTag.summary
        feedTopicCountTextView.text = context.getString(R.string.feed_topic_post_count, hashTag.postCount)
    }
}
