/*
 * Binds one visitor row. bindData takes a VisitorsViewModel, loads the avatar, and then uses the
 * visitor's user to fill the name, age, VIP icon, visit time with location, often-visits prompt
 * and relation badge. When visitorEnable is false the avatar gets a BlurModel. When nameMask is
 * set the name is faded and blurred, and an empty location is blurred too. showRelation shows the
 * badge, and create inflates the row layout.
 */
package com.syvolio.live.visitors.viewholder

import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.MaskFilterSpan
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.formatTime
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.configTextViewImage
import com.syvolio.live.base.imageloader.BlurModel
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.utils.text.FKSpannableUtil
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.visitors.model.VisitorsViewModel
import kotlinx.android.synthetic.main.view_holder_visitors.view.*

class VisitorsViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        if (data !is VisitorsViewModel) return
        val visitorModel = data.visitorModel
        val enable = data.visitorEnable
        // The avatar loads in both cases, and only the options differ: a null blurModel, or a
        // default BlurModel when the visitor is not enabled.
        if (enable) {
            itemView.visitorAvatar.loadImage(
                visitorModel.user?.avatarImage,
                ImageLoaderOptions(blurModel = null)
            )
        } else {
            itemView.visitorAvatar.loadImage(
                visitorModel.user?.avatarImage,
                ImageLoaderOptions(blurModel = BlurModel())
            )
        }
        // The avatar is loaded before this line, so a model without a user still shows it, but
        // nothing below is bound.
        val user = visitorModel.user ?: return
        user.apply {
            itemView.visitorName.paint.isFakeBoldText = true
            val userName = name
            if (userName != null) {
                // colorBetween is given the name, "*" and the colour #FF4040, and it returns the
                // spannable that later takes the blur span and is displayed.
                val builder = FKSpannableUtil.colorBetween(
                    userName, str = "*", color = Color.parseColor("#FF4040")
                )
                // With nameMask the name is greyed to 0.2 alpha and a normal blur of radius 15
                // covers it from 0 to its end, so it keeps its space but is drawn blurred.
                if (nameMask) {
                    itemView.visitorName.setTextColor(
                        Color.parseColor("#404040").withAlpha(0.2f)
                    )
                    val filter = BlurMaskFilter(
                        15f,
                        BlurMaskFilter.Blur.NORMAL
                    )
                    builder.setSpan(
                        MaskFilterSpan(filter),
                        0,
                        builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    itemView.visitorName.setTextColor(
                        Color.parseColor("#404040")
                    )
                }
                itemView.visitorName.text = builder
            }
            itemView.visitorAge.paint.isFakeBoldText = true
            age?.let {
                // maxEms and maxWidth both cap the name's width, so each branch sets one: with an
                // age the cap is 7 ems, and without an age the cap is lifted, which clears any
                // limit a reused holder kept.
                itemView.visitorName.maxEms = 7
                itemView.visitorAge.text = itemView.context.getString(
                    R.string.comma_and_user_age, it
                )
            } ?: run {
                itemView.visitorName.maxWidth = Int.MAX_VALUE
                itemView.visitorAge.text = ""
            }
            itemView.visitorVipImage.configUserVipIcon(vip, annualVip, SensorPosition.Unknown, VipImageView.VipIconPositionRef.Other)
        }
        // Local formatting of visitorTimeMillis is used only when useLocalTime is exactly true and
        // the millis are present. A null flag falls back to visitorTimeStr.
        val visitTime = if (visitorModel.useLocalTime == true &&
            visitorModel.visitorTimeMillis != null) {
            visitorModel.visitorTimeMillis?.formatTime(itemView.context)
        } else {
            visitorModel.visitorTimeStr
        }

        // 访客定位信息为空时显示 my_visitors 文案，并加上模糊
        val location = if (user.locationInfo.isNullOrEmpty()) {
            itemView.context.getString(R.string.my_visitors)
        } else {
            user.locationInfo!!
        }
        val visitTimeAndLocationText = itemView.context.getString(
            R.string.visit_time_and_location, visitTime, location
        )
        val builder = SpannableStringBuilder(visitTimeAndLocationText)
        if (user.locationInfo.isNullOrEmpty()) {
            val filter = BlurMaskFilter(
                15f,
                BlurMaskFilter.Blur.NORMAL
            )
            // The blur covers the last location.length characters, which relies on
            // visit_time_and_location ending with the location. For example, a 20-character text
            // with an 11-character fallback gets a span from 9 to 20.
            builder.setSpan(
                MaskFilterSpan(filter),
                builder.length - location.length,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        itemView.visitTimeAndLocation.text = builder
        // visitMeOften is nullable, so null hides the prompt just as false does.
        itemView.oftenVisitPrompt.visibility = if (data.visitorModel.visitMeOften == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        user.apply {
            // The checks run in order, so match wins over aloha and aloha wins over alohaGet. If
            // none is set, the badge is hidden.
            when {
                match -> {
                    showRelation(R.mipmap.icon_relation_match, R.string.each_other_follow)
                }
                aloha -> {
                    showRelation(R.mipmap.icon_relation_aloha, R.string.i_followed_him)
                }
                alohaGet -> {
                    showRelation(R.mipmap.icon_relation_aloha_get, R.string.he_followed_me)
                }
                else -> {
                    itemView.relationshipTextView.visibility = View.GONE
                }
            }
        }
    }

    // Visibility is set to VISIBLE on every call because the else branch above may have hidden
    // this view on a recycled holder.
    fun showRelation(icon: Int, text: Int) {
        itemView.relationshipTextView.paint.isFakeBoldText = true
        itemView.relationshipTextView.visibility = View.VISIBLE
        itemView.relationshipTextView.configTextViewImage(icon)
        itemView.relationshipTextView.text = itemView.context.getString(text)
    }

    companion object {

        fun create(parent: ViewGroup): VisitorsViewHolder {
            val view = parent.inflate(
                R.layout.view_holder_visitors
            )
            return VisitorsViewHolder(view)
        }
    }
}
