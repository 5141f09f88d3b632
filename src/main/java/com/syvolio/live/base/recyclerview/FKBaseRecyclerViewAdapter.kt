package com.syvolio.live.base.recyclerview

import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel

/**
 * An adapter over a list of models of several classes. Subclasses register the model classes in
 * [modelClassList]; the view type of an item is the index of its class there, so
 * onCreateViewHolder switches on the same order. Holders get their data through
 * FKBaseRecyclerViewHolder.setData and their click handlers through [viewHolderConfig].
 */
abstract class FKBaseRecyclerViewAdapter : RecyclerView.Adapter<FKBaseRecyclerViewHolder>() {

    /** The model classes, in view type order. */
    val modelClassList: MutableList<Class<*>> = mutableListOf()

    /** The items shown, in order. */
    var dataList: MutableList<Any> = mutableListOf()

    /** Click handlers passed to every holder in onCreateViewHolder. */
    val viewHolderConfig = FKViewHolderConfig()

    val dataSize: Int
        get() = dataList.size

    override fun getItemCount(): Int = dataList.size

    /**
     * The index of the item's class in [modelClassList]; a subclass of a registered class counts
     * as that class. An unregistered item gets -1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList.getOrNull(position) ?: return -1
        val exact = modelClassList.indexOf(item.javaClass)
        if (exact >= 0) return exact
        return modelClassList.indexOfFirst { it.isInstance(item) }
    }

    override fun onBindViewHolder(holder: FKBaseRecyclerViewHolder, position: Int) {
        holder.setData(dataList.getOrNull(position))
    }

    fun getItem(position: Int): Any? = dataList.getOrNull(position)

    /** Appends one item; the caller notifies the change. */
    fun addItem(item: Any) {
        dataList.add(item)
    }

    /**
     * Adds the items. While the list ends with a footer (or an empty prompt), new items go
     * before it, so the footer stays last.
     */
    fun addData(items: List<Any>) {
        val footerIndex = dataList.indexOfLast { it is FKFooterViewModel || it is FKEmptyViewModel }
        if (footerIndex >= 0 && footerIndex == dataList.size - 1) {
            dataList.addAll(footerIndex, items)
        } else {
            dataList.addAll(items)
        }
    }

    /** Replaces all items; the caller notifies the change. */
    fun setData(items: List<Any>) {
        dataList.clear()
        dataList.addAll(items)
    }

    fun clearData() {
        dataList.clear()
    }

    /** Puts one footer at the end; an existing footer is moved there. */
    fun addFooter(footer: FKFooterViewModel) {
        removeFooter()
        dataList.add(footer)
    }

    fun removeFooter() {
        dataList.removeAll { it is FKFooterViewModel }
    }

    fun hasFooter(): Boolean = dataList.any { it is FKFooterViewModel }
}
