/*
 * Renders one post comment as an avatar, a bold name, a VIP badge and a single styled text. The
 * text is the comment body, with the reply target's name when there is one, followed by a relative
 * time in smaller, lighter type. Items that are not PostCommentModel leave the row unchanged.
 */
package com.syvolio.live.feed.holder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.formatTime
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.spToPx
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.text.FakeBoldForegroundSpan
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.feed.model.PostCommentModel
import kotlinx.android.synthetic.main.view_holder_feed_detail_comment.view.*

class FeedDetailCommentViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is PostCommentModel){
            itemView.userHeadImageView.loadImage(item.user.avatarImage)

            itemView.userNameTextView.paint.isFakeBoldText = true
            itemView.userNameTextView.text = item.user.name

            itemView.vipIconImageView.configUserVipIcon(item.user.vip, item.user.annualVip,
                    SensorPosition.Unknown, VipImageView.VipIconPositionRef.Other)

            // With a reply target, the string resource formats both the target's name and the
            // comment. The two trailing spaces separate the body from the time appended below.
            val comment: String = if (item.replyUser != null) {
                itemView.context.getString(R.string.comment_in_reply, item.replyUser?.name, item.comment)
            } else {
                item.comment
            } + "  "

            // Spans are set by character range, and comment.length is the boundary between body
            // and time. For example, an 8-character body plus 2 spaces gives 10, so the body spans
            // cover 0 until 10 and the time spans run from 10 to the end.
            val spannableString = SpannableStringBuilder(comment)
            // Because the end is inclusive, these body spans also stretch over text appended at
            // the end, which is why the time text gets its own color and size spans afterward.
            spannableString.setSpan(ForegroundColorSpan(-0xe5e5e6), 0, comment.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(itemView.context.spToPx(13)), 0, comment.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            // The appended time comes from the creation millis, formatted with this context.
            spannableString.append(item.createTimeMillis.formatTime(itemView.context))
            spannableString.setSpan(ForegroundColorSpan(-0x39393a), comment.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(itemView.context.spToPx(11)), comment.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(FakeBoldForegroundSpan(0), comment.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            itemView.commentTextView.text = spannableString
        }
    }

    companion object {
        fun createViewHolder(parent: ViewGroup): FeedDetailCommentViewHolder {
            return FeedDetailCommentViewHolder(parent.inflate(R.layout.view_holder_feed_detail_comment))
        }
    }
}
