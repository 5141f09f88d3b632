/*
 * Binds a location-choice row with three sub-items (filter area, current area, choose area) and
 * keeps one of them drawn as selected in selectedItemView. bindData runs in a fixed order:
 * bindAreaItems sets the labels and visibility, updateSelectedItem picks the highlighted item, and
 * then a click handler is attached to each sub-item. A click on the choose item logs the click and
 * may post a VIP-guide event and stop there; if not, it opens AreaListActivity. A click on either
 * of the other items only moves the highlight, which callers can read back through
 * isCurrentAreaSelected.
 */
package com.syvolio.live.match.holder

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.match.activity.AreaListActivity
import com.syvolio.live.match.event.ShowVipPurchaseGuide
import com.syvolio.live.match.model.LocationItemViewModel
import com.syvolio.live.profile.model.User
import com.syvolio.live.vip.wrapper.VipPurchaseGuideType
import com.syvolio.live.vip.wrapper.VipPurchaseGuideWrapper
import org.greenrobot.eventbus.EventBus

class LocationItemViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    /**
     * The sub-item view now drawn as selected, or null when none is. It outlives a rebind, so each
     * new selection first restyles the old one as unselected.
     */
    private var selectedItemView: View? = null

    /**
     * Data of any other type is ignored, and the views keep their last bound state.
     * updateSelectedItem runs after bindAreaItems so it can make the filter item VISIBLE again
     * after bindAreaItems made it INVISIBLE.
     */
    override fun bindData(data: Any?) {
        if (data is LocationItemViewModel) {
            bindAreaItems(data)
            updateSelectedItem(data)

            bindItemClickEvent(itemView.findViewById(R.id.filterAreaItemLayout), data)
            bindItemClickEvent(itemView.findViewById(R.id.currentAreaItemLayout), data)
            bindItemClickEvent(itemView.findViewById(R.id.chooseAreaItemLayout), data)
        }
    }

    /**
     * Three cases. If filterRegion is non-empty, the filter item is shown, shows selectedRegion
     * and is selected. Otherwise, if useRecommend is true, the current-area item is selected.
     * Otherwise nothing is selected.
     */
    private fun updateSelectedItem(data: LocationItemViewModel) {
        updateAreaItemStyle(selectedItemView, false)

        Log.i("locationItemViewModel", "filterAreaItemLayout ==== ${data.filterRegion.isEmpty()}")
        if (!data.filterRegion.isEmpty()) {
            itemView.findViewById<View>(R.id.filterAreaItemLayout).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.filterAreaItemLayout).findViewById<TextView>(R.id.valueTextView)
                .text = data.selectedRegion
            selectedItemView = itemView.findViewById<View>(R.id.filterAreaItemLayout)
        } else {
            if (data.useRecommend) {
                selectedItemView = itemView.findViewById<View>(R.id.currentAreaItemLayout)
            } else {
                selectedItemView = null
            }
        }
        updateAreaItemStyle(selectedItemView, true)
    }

    /**
     * With a null matchSettingResult the listener is cleared, so a recycled holder cannot fire a
     * click bound to earlier data.
     */
    private fun bindItemClickEvent(view: View, data: LocationItemViewModel) {
        val model = data.matchSettingResult ?: run {
            view.setOnClickListener(null)
            return
        }
        view.onSingleClick {
            // The reference comparison works because findViewById returns the same view instance
            // each time.
            if (view == itemView.findViewById<View>(R.id.chooseAreaItemLayout)) {
                SensorsLogKeyButtonClick.MatchFilter.City.click()
            }

            // For a user who is neither VIP nor pro, the guide event is posted and the area list
            // is not opened.
            if (view == itemView.findViewById<View>(R.id.chooseAreaItemLayout) && showRoamingVipGuide()) return@onSingleClick

            if (view == itemView.findViewById<View>(R.id.chooseAreaItemLayout)) {
                // The region comes from the choose item's value text, which bindAreaItems sets to
                // GONE but does not overwrite.
                val region = itemView.findViewById<View>(R.id.chooseAreaItemLayout).findViewById<TextView>(R.id.valueTextView).text.toString()
                AreaListActivity.start(itemView.context, model, region)
            } else {
                // The filter and current items only move the highlight here. The view model is not
                // changed.
                updateAreaItemStyle(selectedItemView, false)
                selectedItemView = view
                updateAreaItemStyle(selectedItemView, true)
            }
        }
    }

    private fun showRoamingVipGuide(): Boolean {
        // A null current user or a null pro flag counts as not pro.
        val isPro = (LocalStore.currentUser.get() as User?)?.pro ?: false
        if (VipPurchaseGuideWrapper.isNotVip() && !isPro) {
            EventBus.getDefault().post(ShowVipPurchaseGuide(VipPurchaseGuideType.Roaming))
            return true
        }

        return false
    }

    private fun bindAreaItems(data: LocationItemViewModel) {
        itemView.findViewById<View>(R.id.currentAreaItemLayout).findViewById<TextView>(R.id.titleTextView).text =
                itemView.context.getString(R.string.current_city)
        itemView.findViewById<View>(R.id.currentAreaItemLayout).findViewById<TextView>(R.id.valueTextView).visibility = View.GONE

        itemView.findViewById<View>(R.id.chooseAreaItemLayout).findViewById<TextView>(R.id.titleTextView).text =
                itemView.context.getString(R.string.roaming_to_other_cities)

        itemView.findViewById<View>(R.id.filterAreaItemLayout).findViewById<TextView>(R.id.titleTextView).text =
            itemView.context.getString(R.string.roaming_to_other)

        itemView.findViewById<View>(R.id.chooseAreaItemLayout).findViewById<TextView>(R.id.valueTextView)
            .visibility = View.GONE

        // INVISIBLE hides the filter item but keeps the space it takes in the layout.
        if (data.useRecommend) {
            itemView.findViewById<View>(R.id.filterAreaItemLayout).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<View>(R.id.filterAreaItemLayout).visibility = View.VISIBLE
        }

        if (data.showVipIcon) {
            itemView.findViewById<View>(R.id.chooseAreaItemLayout).findViewById<ImageView>(R.id.titleAfterIconImageView)
                    .setImageResource(R.mipmap.aplus_logo)
        } else {
            // Clearing the bitmap stops a recycled holder from keeping the icon from an earlier
            // bind.
            itemView.findViewById<View>(R.id.chooseAreaItemLayout).findViewById<ImageView>(R.id.titleAfterIconImageView)
                .setImageBitmap(null)
        }
    }

    /**
     * True only when the highlight sits on the current-area item, either from useRecommend at bind
     * time or from a click on that item.
     */
    fun isCurrentAreaSelected(): Boolean {
        return selectedItemView == itemView.findViewById<View>(R.id.currentAreaItemLayout)
    }

    /**
     * A null view makes every call a no-op through the safe calls. Selected and unselected differ
     * only in background drawable and text colour.
     */
    private fun updateAreaItemStyle(view: View?, selected: Boolean = false) {
        if (selected) {
            view?.findViewById<RelativeLayout>(R.id.matchSettingLayout)?.background = itemView.context.getDrawable(R.drawable.shape_filter_black)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_black))
            view?.findViewById<TextView>(R.id.valueTextView)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text_black))
        } else {
            view?.findViewById<RelativeLayout>(R.id.matchSettingLayout)?.background = itemView.context.getDrawable(R.drawable.shape_filter_gary)
            view?.findViewById<TextView>(R.id.titleTextView)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_C6C6C6))
            view?.findViewById<TextView>(R.id.valueTextView)?.setTextColor(ContextCompat.getColor(itemView.context, R.color.gray_C6C6C6))
        }
    }

    companion object {
        fun create(parent: ViewGroup): LocationItemViewHolder {
            val itemView = parent.inflate(R.layout.view_holder_location_item)
            return LocationItemViewHolder(itemView)
        }
    }
}
