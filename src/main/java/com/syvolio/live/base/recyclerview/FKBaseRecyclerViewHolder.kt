/*
 * Base view holder that keeps its bound item and wires item, child, long-click and switch
 * listeners from an FKViewHolderConfig. Callers use setData, which stores the item and then calls
 * the bindData hook that subclasses override. Listeners read the item through getData when they
 * fire, so rebinding a holder to a new item needs no new listeners.
 */
package com.syvolio.live.base.recyclerview

import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvolio.live.base.extension.onLongClick
import com.syvolio.live.base.extension.onSingleClick

abstract class FKBaseRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    var data: Any? = null

    fun setData(data: Any?) {
        this.data = data
        bindData(data)
    }

    open fun bindData(data: Any?) {}

    fun getData(): Any? {
        return data
    }

    /**
     * A child id that is not in this layout is skipped by the safe call, so one config can serve
     * layouts that lack some of its views.
     */
    fun bindViewClickEvent(viewHolderConfig: FKViewHolderConfig) {
        itemView.onSingleClick {
            viewHolderConfig.itemClickListener?.invoke(getData())
        }

        itemView.onLongClick {
            viewHolderConfig.itemLongClickListener?.invoke(getData())
        }

        viewHolderConfig.childClickListeners.forEach {
            itemView.findViewById<View>(it.key)?.setOnClickListener { _ ->
                it.value.invoke(getData())
            }
        }

        viewHolderConfig.childClickWithPositionListeners.forEach {
            itemView.findViewById<View>(it.key)?.setOnClickListener { _ ->
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    it.value.invoke(getData(), adapterPosition)
                }
            }
        }

        viewHolderConfig.checkedChangeListeners.forEach {
            itemView.findViewById<Switch>(it.key)?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.isPressed) {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        it.value.invoke(getData(), isChecked, adapterPosition)
                    }
                }
            }
        }

        viewHolderConfig.childLongClickListeners.forEach {
            itemView.findViewById<View>(it.key)?.setOnLongClickListener { _ ->
                it.value.invoke(getData())
                // Returning true marks the long press as handled.
                true
            }
        }
    }

    /**
     * Only has an effect inside a StaggeredGridLayoutManager; other layout params are left
     * unchanged.
     */
    fun makeFullSpan() {
        val layoutParams = itemView.layoutParams
        (layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
    }
}
