/*
 * Draws one row of the contact session list, which is either a visitors entry or an ordinary chat
 * session. bindData picks bindVisitor when the session carries visitorInfo, and bindInboxSession
 * otherwise. It then fills the last-message and timestamp fields that both cases share. Rows are
 * recycled, so both bind methods set visibility on the same group of views (entrance image, VIP
 * icon, visitor count, unread badge, new-visitor dot) whichever way each condition goes, and no
 * state from an earlier row is left behind.
 */
package com.syvolio.live.chat.viewholder

import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.formatCount
import com.syvolio.live.base.extension.formatTime
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.BlurModel
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.text.FKSpannableUtil
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.chat.model.InboxSessionViewModel
import com.syvolio.live.chat.service.InboxSessionModel
import com.syvolio.live.chat.service.VisitorInfoModel
import kotlinx.android.synthetic.main.view_holder_contact_session_list.view.*

class ContactSessionListViewHolder(
    itemView: View
) : FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): ContactSessionListViewHolder {
            val view = parent.inflate(R.layout.view_holder_contact_session_list)
            return ContactSessionListViewHolder(view)
        }
    }

    override fun bindData(model: Any?) {
        if (model is InboxSessionViewModel) {
            val inboxSession = model.inboxSession
            val visitorInfo = inboxSession.visitorInfo

            // Fake bold is set again on every bind. It thickens the stroke the paint draws with
            // and leaves the typeface unchanged.
            itemView.sessionUserNameTextView.apply {
                this.paint.isFakeBoldText = true
            }

            itemView.sessionLastMessageTextView.apply {
                this.paint.isFakeBoldText = true
            }

            itemView.sessionTimeStampTextView.apply {
                this.paint.isFakeBoldText = true
            }

            // 用户信息
            if (visitorInfo != null) {
                bindVisitor(visitorInfo)
            } else {
                bindInboxSession(inboxSession)
            }

            // Last Message
            if (inboxSession.lastMessage.isNullOrEmpty()) {
                // INVISIBLE, not GONE, keeps the space for the message line reserved even when
                // lastMessage is null or empty.
                itemView.sessionLastMessageTextView.visibility = View.INVISIBLE
            } else {
                itemView.sessionLastMessageTextView.visibility = View.VISIBLE
                itemView.sessionLastMessageTextView.text = inboxSession.lastMessage
            }

            // Time Stamp
            if (visitorInfo != null) {
                // visitor
                if (visitorInfo.visitorEnable) {
                    itemView.sessionTimeStampTextView.visibility = View.GONE
                } else {
                    itemView.sessionTimeStampTextView.visibility = View.VISIBLE
                    itemView.sessionTimeStampTextView.text = inboxSession.updateTimeMillis.formatTime(
                        itemView.context
                    )
                }
            } else {
                itemView.sessionTimeStampTextView.visibility = View.VISIBLE
                itemView.sessionTimeStampTextView.text = inboxSession.updateTimeMillis.formatTime(
                    itemView.context
                )
            }
        }
    }

    // Avatar and name come from the pretend fields rather than from a sender. The avatar is loaded
    // with a BlurModel when visitorEnable is false, and with blurModel null when it is true.
    fun bindVisitor(model: VisitorInfoModel) {
        itemView.visitorEntranceImage.apply {
            visibility = View.VISIBLE
        }
        // 头像
        itemView.sessionUserAvatarImageView.apply {
            if (model.visitorEnable) {
                loadImage(
                    model.pretendAvatar,
                    ImageLoaderOptions(
                        blurModel = null
                    )
                )
            } else {
                loadImage(
                    model.pretendAvatar,
                    ImageLoaderOptions(
                        blurModel = BlurModel()
                    )
                )
            }
        }
        // 用户名
        itemView.sessionUserNameTextView.apply {
            // The name, the newVisitorCount as text and a foreground span with the ARGB color
            // 0xFFFF4040 are all handed to setSpanOnText.
            text = FKSpannableUtil.setSpanOnText(
                model.pretendName,
                model.newVisitorCount.toString(),
                ForegroundColorSpan(0xFFFF4040.toInt())
            )
        }
        // Vip Icon
        itemView.vipIconImageView.visibility = View.GONE
        // VisitorCount
        if (!model.visitorEnable && model.visitorCount > 0) {
            itemView.visitorsCount.apply {
                visibility = View.VISIBLE
                // The formatted count and "+" are passed to setSpanOnText together with a 14 dp
                // absolute size span.
                text = FKSpannableUtil.setSpanOnText(
                    model.visitorCount.formatCount(),
                    "+",
                    AbsoluteSizeSpan(itemView.context.dpToPx(14))
                )
            }
        } else {
            itemView.visitorsCount.visibility = View.GONE
        }

        // 未读
        itemView.sessionUnreadCountView.visibility = View.GONE

        // 小红点
        itemView.newVisitor.apply {
            // The dot appears for any positive newVisitorCount, so 1 shows it and 0 hides it.
            visibility = if (model.newVisitorCount > 0) View.VISIBLE else View.GONE
        }
    }

    // Fills the row from the sender of an ordinary session. The VIP icon is configured from the
    // sender's vip and annualVip flags, and the visitor-only views are hidden.
    fun bindInboxSession(model: InboxSessionModel) {
        itemView.visitorEntranceImage.apply {
            visibility = View.GONE
        }
        // 头像
        itemView.sessionUserAvatarImageView.apply {
            loadImage(
                model.sender.avatarImage
            )
        }

        // Vip Icon
        itemView.vipIconImageView.apply {
            configUserVipIcon(
                isVip = model.sender.vip,
                isAnnualVip = model.sender.annualVip,
                position = SensorPosition.Unknown,
                ref = VipImageView.VipIconPositionRef.Other
            )
        }
        // 用户名
        itemView.sessionUserNameTextView.apply {
            text = model.sender.name
        }
        // VisitorCount
        itemView.visitorsCount.apply {
            visibility = View.GONE
        }
        // 小红点
        itemView.newVisitor.apply {
            visibility = View.GONE
        }
        // 未读
        if (model.unread > 0) {
            itemView.sessionUnreadCountView.apply {
                visibility = View.VISIBLE
                text = model.unread.formatCount()
            }
        } else {
            itemView.sessionUnreadCountView.apply {
                visibility = View.GONE
            }
        }
    }
}
