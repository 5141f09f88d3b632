/*
 * Base view holder for match filter rows that expand and collapse when the title is tapped.
 * bindExpandEvent wires that click: it logs range filter taps, then may post a
 * ShowVipPurchaseGuide event on the default EventBus and stop there. Otherwise it flips the open
 * state kept in the title view's tag and animates the container height through showAnimation.
 * Callers pass their own title, container and content views.
 */
package com.syvolio.live.match.holder

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenHeight
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.match.event.ShowVipPurchaseGuide
import com.syvolio.live.match.model.CheckBoxMatchFilterViewModel
import com.syvolio.live.match.model.RangeMatchFilterViewModel
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper
import org.greenrobot.eventbus.EventBus

abstract class BaseMatchFilterViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    val context: Context = itemView.context

    fun bindExpandEvent(titleLayout: View, containerLayout: View, contentView: View) {

        titleLayout.onSingleClick {
            val data = data

            if (data is CheckBoxMatchFilterViewModel) {
                // Every checkbox filter is VIP gated, and a true result cancels the toggle.
                if (showVipPurchaseGuide()) return@onSingleClick

            } else if (data is RangeMatchFilterViewModel) {

                // Only these three keys are logged; any other key logs nothing.
                when (data.matchFilterModel.key) {
                    "filterWeight" -> SensorsLogKeyButtonClick.MatchFilter.Weight.click()
                    "filterAge" -> SensorsLogKeyButtonClick.MatchFilter.Age.click()
                    "filterHeight" -> SensorsLogKeyButtonClick.MatchFilter.Height.click()
                }

                // Age filter requires pro membership; other range filters use the VIP guide
                if (data.matchFilterModel.key == "filterAge") {
                    if (showProPurchaseGuide()) return@onSingleClick
                } else {
                    if (showVipPurchaseGuide()) return@onSingleClick
                }
            }

            // A null or true tag counts as collapsed, so the first tap expands and then sets the
            // tag to false.
            if (titleLayout.tag as? Boolean != false) {

                val arrowView = titleLayout.findViewById<ImageView>(R.id.arrowImageView)

                arrowView.rotation = -90f

                titleLayout.findViewById<TextView>(R.id.contentTextView).setTextColor(0xFF1A1A1A.toInt())

                // The content is measured once against the screen size, so its natural height is
                // known even before layout.
                if (contentView.measuredHeight == 0) {
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(context.getScreenWidth(), View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(context.getScreenHeight(), View.MeasureSpec.UNSPECIFIED))
                }

                // Grows the container by the content's height; for example, 135 px plus 200 px of
                // content ends at 335 px.
                showAnimation(containerLayout, containerLayout.layoutParams.height, contentView.measuredHeight)

                titleLayout.tag = false
            } else {

                titleLayout.findViewById<TextView>(R.id.contentTextView).setTextColor(0xFF1A1A1A.toInt())

                val arrowView = titleLayout.findViewById<ImageView>(R.id.arrowImageView)

                arrowView.rotation = 90f

                // The delta brings the end height back to exactly 45dp; for example, 335 px
                // current with 45dp as 135 px gives -200, ending at 135 px.
                showAnimation(containerLayout, containerLayout.layoutParams.height, context.dpToPx(45) - containerLayout.layoutParams.height)

                titleLayout.tag = true

            }

        }

    }

    /**
     * Each frame sets the height to baseHeight plus the animated value, so the end height is
     * baseHeight + maxDelta after 200 ms.
     */
    fun showAnimation(targetView: View, baseHeight: Int, maxDelta: Int) {
        val valueAnimator = ValueAnimator.ofInt(maxDelta)
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener { animation ->
            val delta = animation.animatedValue as Int
            val params = targetView.layoutParams
            params.height = (baseHeight + delta)
            targetView.requestLayout()
            targetView.invalidate() }
        valueAnimator.start() }

    /**
     * Posts the Filter purchase guide and returns true for non-VIP users, so the caller skips the
     * toggle.
     */
    private fun showVipPurchaseGuide(): Boolean {
        val result = VipPurchaseGuideWrapper.isNotVip()
        if (result) EventBus.getDefault().post(ShowVipPurchaseGuide(VipPurchaseGuideType.Filter))
        return result
    }

    /**
     * Gates only users who are neither VIP nor pro; a missing current user counts as not pro.
     */
    private fun showProPurchaseGuide(): Boolean {
        val isPro = LocalStore.currentUser.get()?.pro == true
        val result = VipPurchaseGuideWrapper.isNotVip() && !isPro
        if (result) EventBus.getDefault().post(ShowVipPurchaseGuide(VipPurchaseGuideType.Filter))
        return result
    }
}
