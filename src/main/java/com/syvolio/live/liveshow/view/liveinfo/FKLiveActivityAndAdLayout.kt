/*
 * Drives the two corner badges of the live room: an activity badge with an icon, text and an
 * optional pill label, and an ad badge with only an image. Each constructor inflates the layout
 * first, so the synthetic view references exist before either configure method runs.
 * configActivityLayout compares the incoming model with currentActivityModel field by field and
 * reapplies only what changed, then stores the new model. Both badges post
 * FKLiveOpenWebFragmentEvent with their model's url through EventBus when clicked, so opening the
 * page is left to whoever subscribes.
 */
package com.syvolio.live.liveshow.view.liveinfo

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.setAutoSizeText
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.utils.parseColorSafe
import com.syvolio.live.liveshow.activity.FKLiveOpenWebFragmentEvent
import com.syvolio.live.liveshow.model.BadgeModel
import com.syvolio.live.liveshow.model.LiveActivityModel
import kotlinx.android.synthetic.main.layout_fk_live_activity.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 直播间角标相关
 *
 */
class FKLiveActivityAndAdLayout : FrameLayout {

    /**
     * The last model applied by configActivityLayout. It is null until the first non-null call, so
     * that call finds every non-null field changed and applies all of them.
     */
    private var currentActivityModel: LiveActivityModel? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet?, i: Int) : super(context, attributeSet, i) {
        initView()
    }

    private fun initView() {
        // Attaches the inflated children to this view, which the synthetic properties such as
        // activityInfoText below look up.
        inflate(R.layout.layout_fk_live_activity, true)
        activityInfoText.paint.isFakeBoldText = true
        activityInfoText.setAutoSizeText(13)
        badgeView.paint.isFakeBoldText = true
    }

    /**
     * 活动角标
     *
     */
    fun configActivityLayout(liveActivityModel: LiveActivityModel?) {
        // A null model hides the whole container and returns without clearing
        // currentActivityModel, so the next model is still compared with the last one shown.
        if (liveActivityModel == null) {
            activityContainerLayout.visibility = View.GONE
            return
        }
        activityContainerLayout.visibility = View.VISIBLE

        val old = currentActivityModel

        // The icon size is set only when the image changes: the height is iconHeight in dp, and
        // the width comes from the image scaled to that height.
        if (liveActivityModel.iconImage != old?.iconImage) {
            activityAHImageView.loadImage(liveActivityModel.iconImage)
            val layoutParams = activityAHImageView.layoutParams
            layoutParams.height = context.dpToPx(liveActivityModel.iconHeight)
            layoutParams.width = context.dpToPx(liveActivityModel.iconImage.getScaleWidthByHeight(liveActivityModel.iconHeight))
        }

        if (liveActivityModel.text != old?.text) {
            activityInfoText.text = liveActivityModel.text
        }

        if (liveActivityModel.textColor != old?.textColor) {
            activityInfoText.setTextColor(liveActivityModel.textColor.parseColorSafe())
        }

        // Visibility is applied on every call, not only on change. INVISIBLE keeps the badge's
        // space in the layout.
        badgeView.visibility = if (liveActivityModel.badge == null) View.INVISIBLE else View.VISIBLE
        if (liveActivityModel.badge != old?.badge) {
            badgeView.text = liveActivityModel.badge
        }

        if (liveActivityModel.badgeColor != old?.badgeColor) {
            badgeView.setTextColor(liveActivityModel.badgeColor.parseColorSafe())
        }

        // The background is rebuilt when either colour changes because the fill uses badgeBgColor
        // and the 2dp stroke uses badgeColor. The large corner radius gives the badge fully
        // rounded ends.
        if (liveActivityModel.badgeColor != old?.badgeColor || liveActivityModel.badgeBgColor != old?.badgeBgColor) {
            val colorDrawable = GradientDrawable()
            colorDrawable.cornerRadius = 1000f
            colorDrawable.setColor(liveActivityModel.badgeBgColor.parseColorSafe())
            val strokeColor = liveActivityModel.badgeColor.parseColorSafe()
            colorDrawable.setStroke(context.dpToPx(2), strokeColor)
            badgeView.background = colorDrawable
        }

        // This is stored only after all comparisons, so the next call is compared against this
        // model.
        currentActivityModel = liveActivityModel

        // The listener is replaced on every call and captures this model's url, so a click always
        // opens the latest activity.
        activityContainerLayout.onSingleClick {
            EventBus.getDefault().post(FKLiveOpenWebFragmentEvent(liveActivityModel.url))
        }
    }

    /**
     * 广告角标
     *
     */
    fun configAdBadgeView(adBadge: BadgeModel?) {
        if (adBadge == null) {
            adBadgeAHImageView.visibility = View.GONE
            return
        }

        adBadgeAHImageView.visibility = View.VISIBLE
        // Unlike the activity badge, this is not compared with the previous value, so the image is
        // reloaded on every call.
        adBadgeAHImageView.loadImage(adBadge.iconImage)

        adBadgeAHImageView.onSingleClick {
            EventBus.getDefault().post(FKLiveOpenWebFragmentEvent(adBadge.url))
        }
    }
}
