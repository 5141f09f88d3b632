/*
 * Binds a checkbox-style match filter: it builds a grid of selectable label views, three per row,
 * from the filter's label map, marks the selected keys as checked, and keeps the title bar's
 * summary text in step with the selection. bindData calls createSelectItems first so that
 * selectItemViews holds the new views before updateItemCheckStates looks them up by key. Each
 * click flips a Boolean tag and the checkBoxBackground visibility on the clicked view, and edits
 * the model's selectedList in place. That list is therefore the live selection state shared with
 * whoever owns the model.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.match.model.CheckBoxMatchFilterViewModel
import com.syvolio.live.match.model.MatchFilterModel
import kotlinx.android.synthetic.main.layout_match_filter_selector_item.view.*
import kotlinx.android.synthetic.main.view_holder_checkbox_match_filter.view.*

class CheckBoxMatchFilterViewHolder(itemView: View) : BaseMatchFilterViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): CheckBoxMatchFilterViewHolder {
            return CheckBoxMatchFilterViewHolder(parent.inflate(R.layout.view_holder_checkbox_match_filter))
        }
    }

    // Maps each label key to its inflated item view; createSelectItems rebuilds it and
    // updateItemCheckStates reads it to find the views to mark as checked.
    private val selectItemViews = mutableMapOf<String, View>()

    override fun bindData(model: Any?) {
        if (model is CheckBoxMatchFilterViewModel) {
            // Filters of any other type leave the view exactly as it was.
            if (model.matchFilterModel.type == MatchFilterModel.MatchFilterType.Checkbox) {
                createSelectItems(model.matchFilterModel.labelMap, model.selectedList)

                bindExpandEvent(itemView.checkBoxTitleBarLayout, itemView, itemView.itemsContainerLayout)

                updateItemCheckStates(model.selectedList, model.matchFilterModel.valueList, model.matchFilterModel.labelMap)

                itemView.checkBoxTitleBarLayout.findViewById<TextView>(R.id.titleItemTextView).text = model.matchFilterModel.name
            }
        }
    }

    // Adds every valueList entry that is not already in selectedList, which also refreshes the
    // title, then marks each selected key's view as checked; keys with no view are skipped by the
    // null-safe calls. If any of the three arguments is null, nothing changes, and the title is
    // not updated either.
    private fun updateItemCheckStates(selectedList: MutableList<String>?, valueList: List<String>?
                                      , labelMap: MutableMap<String, String>?) {

        if (selectedList != null && valueList != null && labelMap != null) {
            addSelectedItems(selectedList, valueList, labelMap)
            selectedList.forEach {
                val item = selectItemViews[it]
                item?.tag = true
                item?.checkBoxBackground?.visibility = View.VISIBLE
            }
        }
    }

    // A null or empty labelMap returns early, so rows from an earlier bind stay on screen.
    private fun createSelectItems(labelMap: MutableMap<String, String>?, selectedList: MutableList<String>) {
        labelMap?.let { itemMap ->
            if (itemMap.isNotEmpty()) {
                // Both the layout and the map are cleared so that views and keys from a previous
                // bind do not survive alongside the new ones.
                itemView.itemsContainerLayout.removeAllViews()
                selectItemViews.clear()

                // The width left after four 15dp gaps is split three ways; for example, a 1080px
                // screen at 3x density gives (1080 - 4*45) / 3 = 300px per item.
                val itemWidth = (context.getScreenWidth() - (context.dpToPx(15) * 4)) / 3
                val itemHeight = context.dpToPx(30)
                val innerMargin = context.dpToPx(15)
                val lineMargin = context.dpToPx(5)
                var lineContainerLayout: LinearLayout? = null
                val hashKeySize = itemMap.size
                var index = 0

                // Items are laid out in the map's own iteration order, which also sets the order
                // of the row breaks.
                itemMap.forEach { item ->
                    //每三个选项换一行
                    if (index % 3 == 0) {
                        lineContainerLayout = LinearLayout(context)
                        lineContainerLayout?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        lineContainerLayout?.orientation = LinearLayout.HORIZONTAL
                        itemView.itemsContainerLayout.addView(lineContainerLayout)
                    }

                    val itemView = lineContainerLayout?.inflate(R.layout.layout_match_filter_selector_item)
                    val layoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight)

                    // Items in the last row get a doubled bottom margin. With 7 labels, that is
                    // index 6.
                    if (index >= (hashKeySize - 1) / 3 * 3) {
                        // (hashKeySize - 1) / 3 * 3 is the first index of the last row; with 6
                        // labels it is 3, so indices 3 to 5 get the doubled margin.
                        layoutParams.setMargins(innerMargin, lineMargin, 0, lineMargin * 2)
                    } else {
                        layoutParams.setMargins(innerMargin, lineMargin, 0, lineMargin)
                    }
                    itemView?.layoutParams = layoutParams
                    // The name and hint views both show the label text.
                    itemView?.itemNameTextView?.text = item.value
                    itemView?.itemHintTextView?.text = item.value
                    itemView?.onSingleClick {
                        // A missing tag or a false tag counts as unchecked, so the first click on
                        // a new view always checks it.
                        if (it?.tag as? Boolean == true) {
                            it.tag = false
                            it.checkBoxBackground?.visibility = View.INVISIBLE
                            removeSelectedItem(selectedList, item.key, itemMap)
                        } else {
                            it?.tag = true
                            it?.checkBoxBackground?.visibility = View.VISIBLE
                            addSelectedItem(selectedList, item.key, itemMap)
                        }
                    }

                    // index advances only for views that were actually added, so the row breaks
                    // and the last-row test count placed items only.
                    if (itemView != null) {
                        selectItemViews.put(item.key, itemView)
                        lineContainerLayout?.addView(itemView)
                        index++
                    }
                }
            }
        }
    }

    private fun removeSelectedItem(selectedList: MutableList<String>, key: String, labelMap: MutableMap<String, String>) {
        selectedList.remove(key)
        updateTitleText(selectedList, labelMap)
    }

    private fun addSelectedItem(selectedList: MutableList<String>, key: String, labelMap: MutableMap<String, String>) {
        selectedList.add(key)
        updateTitleText(selectedList, labelMap)
    }

    private fun addSelectedItems(selectedList: MutableList<String>, keys: List<String>, labelMap: MutableMap<String, String>) {
        keys.forEach { if (!selectedList.contains(it)) selectedList.add(it) }
        updateTitleText(selectedList, labelMap)
    }

    // Chooses the summary by selection size, trying the branches in order: no selection and a full
    // selection both give the infinite string. Because the full-selection branch comes before 1
    // and 2, a two-label filter with both labels selected shows the infinite string, not the pair.
    private fun updateTitleText(selectedList: MutableList<String>, labelMap: MutableMap<String, String>) {
        itemView.checkBoxTitleBarLayout.findViewById<TextView>(R.id.contentTextView).text = when (selectedList.size) {
            0 -> context.getString(R.string.infinite)
            labelMap.size -> context.getString(R.string.infinite)
            1 -> labelMap[selectedList.first()]
            2 -> context.getString(R.string.selector_and, labelMap[selectedList.first()], labelMap[selectedList.last()])
            else -> context.getString(R.string.selector_for_many, labelMap[selectedList.first()], selectedList.size)
        }
    }
}
