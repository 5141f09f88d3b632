package com.syvolio.live.base.recyclerview

/**
 * An adapter for a grid whose items take one column or the whole row. Subclasses give the number
 * of columns and each item's span; GridLayoutManager span lookups and the column decorations
 * read them.
 */
abstract class MutableColumnRecyclerAdapter : FKBaseRecyclerViewAdapter() {

    /** Columns of the grid. */
    open fun getSpanCount(): Int = 2

    /** Columns taken by the item at [position]; one by default. */
    open fun getSpanSize(position: Int): Int = 1

    fun isFullSpan(position: Int): Boolean = getSpanSize(position) >= getSpanCount()
}
