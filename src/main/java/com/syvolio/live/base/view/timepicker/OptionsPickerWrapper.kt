package com.syvolio.live.base.view.timepicker

import android.content.Context
import android.view.ViewGroup

/**
 * A one-wheel picker over items, starting at defaultItem (the first item when it is null or not
 * in the list). confirm() hands the selected index to onSelected and closes a dialog picker.
 */
class OptionsPickerWrapper(
    context: Context,
    private val items: List<String>,
    defaultItem: String?,
    private val onSelected: (Int) -> Unit
) {
    private val wheel = WheelView(context).apply {
        items = this@OptionsPickerWrapper.items
        select(this@OptionsPickerWrapper.items.indexOf(defaultItem).coerceAtLeast(0))
    }
    private val frame = PickerFrame(context) { confirm() }

    val selectedIndex: Int
        get() = wheel.selectedIndex

    /** Item text size in sp, and the row height as a multiple of it. */
    fun setItemTextSize(sizeSp: Int, lineSpacingMultiplier: Float) {
        wheel.setTextSize(sizeSp.toFloat())
        wheel.lineSpacingMultiplier = lineSpacingMultiplier
        wheel.select(wheel.selectedIndex)
    }

    /** The colour of the selected item. */
    fun setTextColor(color: Int) {
        wheel.selectedTextColor = color
    }

    fun setVisibleItemCount(count: Int) {
        wheel.visibleItemCount = count
    }

    /** The container show() puts the picker in; without one, show() opens a bottom dialog. */
    fun setContainer(container: ViewGroup?) {
        frame.container = container
    }

    fun show() = frame.show(wheel)

    /** Shows the picker inside container, with a Cancel / Confirm bar when withActions. */
    fun show(container: ViewGroup, withActions: Boolean) = frame.showIn(container, wheel, withActions)

    /** Reports the selected item; a dialog picker closes, an embedded one stays. */
    fun confirm() {
        if (items.isEmpty()) return
        frame.closeDialog()
        onSelected(wheel.selectedIndex)
    }

    fun dismiss() = frame.dismiss()
}
