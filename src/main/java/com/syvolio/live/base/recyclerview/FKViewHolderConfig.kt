package com.syvolio.live.base.recyclerview

/**
 * The click handlers an adapter hands to each of its holders (see
 * FKBaseRecyclerViewHolder.bindViewClickEvent). Holders read them when a click happens, so
 * handlers set after the holders were created still receive the clicks.
 */
class FKViewHolderConfig {

    /** Tap on the whole item; receives the item's data. */
    var itemClickListener: ((Any?) -> Unit)? = null

    /** Long press on the whole item; receives the item's data. */
    var itemLongClickListener: ((Any?) -> Unit)? = null

    /** Taps on child views by view id. Ids missing from a holder's layout are skipped. */
    val childClickListeners: MutableMap<Int, (Any?) -> Unit> = linkedMapOf()

    /** Taps on child views by view id, with the holder's adapter position. */
    val childClickWithPositionListeners: MutableMap<Int, (Any?, Int) -> Unit> = linkedMapOf()

    /** Checked changes of Switch children by view id, only when the user toggled them. */
    val checkedChangeListeners: MutableMap<Int, (Any?, Boolean, Int) -> Unit> = linkedMapOf()

    /** Long presses on child views by view id. */
    val childLongClickListeners: MutableMap<Int, (Any?) -> Unit> = linkedMapOf()

    fun setOnItemClickListener(listener: ((Any?) -> Unit)?) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: ((Any?) -> Unit)?) {
        itemLongClickListener = listener
    }

    /** Adds (or replaces, per id) child click handlers. */
    fun setChildClickListeners(listeners: Map<Int, (Any?) -> Unit>) {
        childClickListeners.putAll(listeners)
    }

    fun setChildClickWithPositionListeners(listeners: Map<Int, (Any?, Int) -> Unit>) {
        childClickWithPositionListeners.putAll(listeners)
    }

    fun setCheckedChangeListeners(listeners: Map<Int, (Any?, Boolean, Int) -> Unit>) {
        checkedChangeListeners.putAll(listeners)
    }

    fun setChildLongClickListeners(listeners: Map<Int, (Any?) -> Unit>) {
        childLongClickListeners.putAll(listeners)
    }
}
