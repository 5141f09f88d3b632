/*
 * Lets the user reorder avatar items in a RecyclerView by dragging, with no swiping. When a drag
 * starts, onSelectedChanged clears moved and tells an EditUserAvatarViewHolder to begin its drag.
 * Each step of the drag calls onMove, which shifts the item through the adapter's dataList and
 * sets moved. clearView then passes moved to endDrag. canDropOver allows drops only onto
 * AvatarProfileModel entries.
 */
package com.syvolio.live.setting.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.setting.holder.EditUserAvatarViewHolder
import com.syvolio.live.setting.model.AvatarProfileModel
import java.util.Collections

class AvatarsTouchHelperCallback: ItemTouchHelper.Callback() {

    // Set once the last drag actually reordered the adapter's items
    var moved = false

    /**
     * With long-press dragging off, a drag begins only when ItemTouchHelper.startDrag is called
     * for a holder.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // An adapter of any other type refuses every drop.
        return if (recyclerView.adapter is FKBaseRecyclerViewAdapter) {
            val adapter =
                recyclerView.adapter as FKBaseRecyclerViewAdapter

            return adapter.dataList[target.adapterPosition] is AvatarProfileModel

        } else {
            false
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        if (viewHolder is EditUserAvatarViewHolder) {
            viewHolder.endDrag(moved)
        }
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val dragFlags = ItemTouchHelper.UP or
                ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or
                ItemTouchHelper.RIGHT

        // No swipe directions are given, so onSwiped is never triggered.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Cleared first, so a step under an adapter of another type leaves moved false.
        moved = false

        if (recyclerView.adapter is FKBaseRecyclerViewAdapter) {
            val adapter = recyclerView.adapter as FKBaseRecyclerViewAdapter

            val swappedViewStartIndex = viewHolder.adapterPosition
            var swappedViewCurrentIndex = swappedViewStartIndex
            val swappedViewTargetIndex = target.adapterPosition

            // Adjacent swaps slide the dragged item to the target and shift the items between by
            // one; for example, start 1 and target 3 swaps (1,2) then (2,3).
            if (swappedViewCurrentIndex < swappedViewTargetIndex) {
                while (swappedViewCurrentIndex < swappedViewTargetIndex) {
                    Collections.swap(
                        adapter.dataList,
                        swappedViewCurrentIndex,
                        swappedViewCurrentIndex + 1
                    )
                    swappedViewCurrentIndex++
                }
            } else if (swappedViewCurrentIndex >= swappedViewTargetIndex + 1) {

                // Moving up swaps backward in the same way. Equal indices skip both loops yet
                // still notify and set moved.
                while (swappedViewCurrentIndex != swappedViewTargetIndex) {
                    Collections.swap(
                        adapter.dataList,
                        swappedViewCurrentIndex,
                        swappedViewCurrentIndex - 1
                    )
                    swappedViewCurrentIndex--
                }
            }

            // One move notification matches the net shift the swaps made.
            adapter.notifyItemMoved(swappedViewStartIndex, swappedViewTargetIndex)

            moved = true
        }

        return true
    }

    override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(holder, actionState)

        if (holder is EditUserAvatarViewHolder) {
            // Reset here so each new drag starts as unmoved before the holder shows its drag
            // state.
            moved = false
            holder.startDrag()
        }
    }
}
