/*
 * Binds a numeric range filter row: a title, a SuperRangerBar slider and a text that describes the
 * chosen range. Only models whose filter type is Range are bound. Slider moves write min and max
 * back into the view model, so the choice survives a rebind. Touch start and end are posted as
 * sticky EventBus events for other screens to react to.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.view.SuperRangerBar
import com.syvolio.live.match.event.RangSliderTouchStartEvent
import com.syvolio.live.match.event.RangSliserTouchEndEvent
import com.syvolio.live.match.model.MatchFilterModel
import com.syvolio.live.match.model.RangeMatchFilterViewModel
import org.greenrobot.eventbus.EventBus

class RangeMatchFilterViewHolder(itemView: View) : BaseMatchFilterViewHolder(itemView) {

    override fun bindData(data: Any?) {
        if (data is RangeMatchFilterViewModel) {
            if (data.matchFilterModel.type == MatchFilterModel.MatchFilterType.Range) {
                val titleBarLayout = itemView.findViewById<View>(R.id.rangeTitleBarLayout)
                val rangeBar = itemView.findViewById<SuperRangerBar>(R.id.rangeBar)

                // The expand and collapse behaviour of the title bar comes from
                // BaseMatchFilterViewHolder.
                bindExpandEvent(titleBarLayout, itemView, rangeBar)
                setRangeMoveListener(data.matchFilterModel.unit, data)
                itemView.findViewById<TextView>(R.id.titleItemTextView).text = data.matchFilterModel.name
                // The selected range is applied first and the allowed bounds second, both taken
                // from the current view model.
                rangeBar.setSelectedRange(data.min, data.max)
                rangeBar.setRange(data.matchFilterModel.minValue, data.matchFilterModel.maxValue)
            }
        }
    }

    private fun setRangeMoveListener(unit: String, data: RangeMatchFilterViewModel) {
        // The listener is replaced on every bind, so moves always update the view model bound most
        // recently.
        itemView.findViewById<SuperRangerBar>(R.id.rangeBar).setOnMoveListener(object : SuperRangerBar.OnMoveListenerAdapter() {
            override fun onMove(min: Int, max: Int, minMax: Boolean, maxMax: Boolean) {
                // A flag is true when that thumb sits at its limit. Both at their limits gives the
                // infinite text. Only maxMax gives the min-only text, only minMax gives the
                // max-only text, and otherwise the text shows both values with their unit.
                itemView.findViewById<TextView>(R.id.contentTextView).text = when {
                    maxMax && minMax -> context.getString(R.string.infinite)
                    maxMax -> context.getString(R.string.range_min, min, unit)
                    minMax -> context.getString(R.string.range_max, max, unit)
                    else -> context.getString(R.string.range_min_to_max, min, unit, max, unit)
                }

                itemView.findViewById<TextView>(R.id.contentTextView).requestLayout()
                // Writing back to data keeps the slider position when the row is recycled and
                // rebound.
                data.min = min
                data.max = max
            }

            override fun onTouchStart() {
                // postSticky keeps the latest event, so a subscriber that registers later still
                // receives it.
                EventBus.getDefault().postSticky(RangSliderTouchStartEvent())
                super.onTouchStart()
            }

            override fun onTouchEnd() {
                EventBus.getDefault().postSticky(RangSliserTouchEndEvent())
                super.onTouchEnd()
            }

        })
    }

    companion object {
        fun create(parent: ViewGroup): RangeMatchFilterViewHolder {
            val itemView = parent.inflate(R.layout.view_holder_range_match_filter)
            return RangeMatchFilterViewHolder(itemView)
        }
    }
}
