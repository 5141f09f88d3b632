package com.syvolio.live.base.view.timepicker

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A year / month / day picker between min and max, starting at defaultValue. Each bound may be a
 * day ("yyyy-MM-dd", "yyyy/MM/dd") or a whole number of years, which counts back from today (an
 * age: "18" is the day 18 years ago). Without min the range starts at 1900-01-01, without max it
 * ends today; bounds given the wrong way round are swapped. Without a default, or with one outside
 * the range, the latest allowed day is selected. submit() hands the selected day (at midnight) to
 * onSelected.
 */
class TimePickerWrapper(
    context: Context,
    private val defaultValue: String?,
    min: String?,
    max: String?,
    private val onSelected: (Date) -> Unit
) {
    private val minDay: Calendar
    private val maxDay: Calendar

    private val yearWheel = WheelView(context)
    private val monthWheel = WheelView(context)
    private val dayWheel = WheelView(context)
    private val wheels = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        for (wheel in listOf(yearWheel, monthWheel, dayWheel)) {
            addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
    private val frame = PickerFrame(context) { submit() }

    init {
        val first = parseDay(min) ?: day(1900, Calendar.JANUARY, 1)
        val last = parseDay(max) ?: today()
        if (first.after(last)) {
            minDay = last
            maxDay = first
        } else {
            minDay = first
            maxDay = last
        }
        yearWheel.items = (minDay.get(Calendar.YEAR)..maxDay.get(Calendar.YEAR)).map { it.toString() }
        yearWheel.onSelectedChanged = { refreshMonths() }
        monthWheel.onSelectedChanged = { refreshDays() }
        setupDefaults()
    }

    /** The day the wheels show now, at midnight. */
    val selectedDate: Date
        get() = day(selectedYear(), selectedMonth(), selectedDayOfMonth()).time

    /** Item text size in sp for all three wheels, and the row height as a multiple of it. */
    fun setItemStyle(sizeSp: Int, lineSpacingMultiplier: Float) {
        for (wheel in listOf(yearWheel, monthWheel, dayWheel)) {
            wheel.setTextSize(sizeSp.toFloat())
            wheel.lineSpacingMultiplier = lineSpacingMultiplier
            wheel.select(wheel.selectedIndex)
        }
    }

    fun setVisibleItemCount(count: Int) {
        for (wheel in listOf(yearWheel, monthWheel, dayWheel)) {
            wheel.visibleItemCount = count
        }
    }

    /** Moves the wheels back to the default day (or the latest allowed day without one). */
    fun setupDefaults() {
        var start = parseDay(defaultValue) ?: maxDay
        if (start.before(minDay) || start.after(maxDay)) {
            start = maxDay
        }
        yearWheel.select(start.get(Calendar.YEAR) - minDay.get(Calendar.YEAR))
        refreshMonths(start.get(Calendar.MONTH))
        refreshDays(start.get(Calendar.DAY_OF_MONTH))
    }

    /** The container show() puts the picker in; without one, show() opens a bottom dialog. */
    fun attachTo(container: ViewGroup?) {
        frame.container = container
    }

    fun show() = frame.show(wheels)

    /** Shows the picker inside container, with a Cancel / Confirm bar when withActions. */
    fun show(container: ViewGroup, withActions: Boolean) = frame.showIn(container, wheels, withActions)

    /** Reports the selected day; a dialog picker closes, an embedded one stays. */
    fun submit() {
        frame.closeDialog()
        onSelected(selectedDate)
    }

    fun dismiss() = frame.dismiss()

    private fun selectedYear() = minDay.get(Calendar.YEAR) + yearWheel.selectedIndex

    private fun firstMonth() = if (selectedYear() == minDay.get(Calendar.YEAR)) minDay.get(Calendar.MONTH) else Calendar.JANUARY

    private fun lastMonth() = if (selectedYear() == maxDay.get(Calendar.YEAR)) maxDay.get(Calendar.MONTH) else Calendar.DECEMBER

    private fun selectedMonth() = firstMonth() + monthWheel.selectedIndex

    private fun firstDay() =
        if (selectedYear() == minDay.get(Calendar.YEAR) && selectedMonth() == minDay.get(Calendar.MONTH)) minDay.get(Calendar.DAY_OF_MONTH) else 1

    private fun lastDay(): Int {
        if (selectedYear() == maxDay.get(Calendar.YEAR) && selectedMonth() == maxDay.get(Calendar.MONTH)) {
            return maxDay.get(Calendar.DAY_OF_MONTH)
        }
        return day(selectedYear(), selectedMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun selectedDayOfMonth() = firstDay() + dayWheel.selectedIndex

    /** Refills the month wheel for the selected year, keeping the month (or moving it into range). */
    private fun refreshMonths(keepMonth: Int = monthWheel.items.getOrNull(monthWheel.selectedIndex)?.toInt()?.minus(1) ?: 0) {
        val keepDay = dayWheel.items.getOrNull(dayWheel.selectedIndex)?.toInt() ?: 1
        val first = firstMonth()
        val last = lastMonth()
        monthWheel.items = (first..last).map { String.format(Locale.US, "%02d", it + 1) }
        monthWheel.select(keepMonth.coerceIn(first, last) - first)
        refreshDays(keepDay)
    }

    /** Refills the day wheel for the selected month, keeping the day (or moving it into range). */
    private fun refreshDays(keepDay: Int = dayWheel.items.getOrNull(dayWheel.selectedIndex)?.toInt() ?: 1) {
        val first = firstDay()
        val last = lastDay()
        dayWheel.items = (first..last).map { String.format(Locale.US, "%02d", it) }
        dayWheel.select(keepDay.coerceIn(first, last) - first)
    }

    companion object {
        private val DAY_PATTERNS = listOf("yyyy-MM-dd", "yyyy/MM/dd")

        private fun today(): Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        private fun day(year: Int, month: Int, dayOfMonth: Int): Calendar = today().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }

        /** A day string, or a number of years before today; null when it is neither. */
        internal fun parseDay(value: String?): Calendar? {
            val text = value?.trim()
            if (text.isNullOrEmpty()) return null
            text.toIntOrNull()?.let { years ->
                return today().apply { add(Calendar.YEAR, -years) }
            }
            for (pattern in DAY_PATTERNS) {
                try {
                    val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                    val date = format.parse(text) ?: continue
                    return today().apply {
                        time = date
                        set(Calendar.HOUR_OF_DAY, 0)
                    }
                } catch (e: ParseException) {
                    // try the next pattern
                }
            }
            return null
        }
    }
}
