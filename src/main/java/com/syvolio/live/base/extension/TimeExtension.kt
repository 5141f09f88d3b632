@file:JvmName("TimeExtensionKt")

package com.syvolio.live.base.extension

import android.content.Context
import com.syvolio.live.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Date patterns: YyyyMMdd is the day the server reads and writes (birthdays), YYYYMMDD the day as
 * shown to the user, YyyyMMddHHmmss the time of day sent with analytics events.
 */
enum class DateFormatPattern(val pattern: String) {
    YyyyMMdd("yyyy-MM-dd"),
    YYYYMMDD("yyyy/MM/dd"),
    YyyyMMddHHmmss("yyyy-MM-dd HH:mm:ss")
}

fun Date.formatDate(pattern: DateFormatPattern): String =
    SimpleDateFormat(pattern.pattern, Locale.getDefault()).format(this)

/**
 * Millis since the epoch, in the device's time zone.
 */
fun Long.formatDate(pattern: DateFormatPattern): String = Date(this).formatDate(pattern)

/**
 * The time of a message, comment or visit as shown in lists: "Just now" within a minute, minutes
 * ago within the hour, the hour and minute on the same day, "Yesterday" and the hour and minute on
 * the day before, month and day within the year, and the full day before that. A time in the
 * future counts as now.
 */
fun Long.formatTime(context: Context): String {
    val now = System.currentTimeMillis()
    val elapsed = now - this
    if (elapsed < TimeUnit.MINUTES.toMillis(1)) {
        return context.getString(R.string.time_just_now)
    }
    if (elapsed < TimeUnit.HOURS.toMillis(1)) {
        return context.getString(R.string.time_minutes_ago, TimeUnit.MILLISECONDS.toMinutes(elapsed).toInt())
    }
    val time = Calendar.getInstance().apply { timeInMillis = this@formatTime }
    val today = Calendar.getInstance().apply { timeInMillis = now }
    val hourMinute = SimpleDateFormat("HH:mm", Locale.getDefault()).format(time.time)
    if (isSameDay(time, today)) {
        return hourMinute
    }
    val yesterday = (today.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -1) }
    if (isSameDay(time, yesterday)) {
        return context.getString(R.string.time_yesterday, hourMinute)
    }
    val pattern = if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
    return SimpleDateFormat(pattern, Locale.getDefault()).format(time.time)
}

private fun isSameDay(first: Calendar, second: Calendar): Boolean =
    first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)

/**
 * Seconds to the microseconds of a Meishe timeline: 30 gives 30,000,000.
 */
fun Int.toTimelineDuration(): Long = TimeUnit.SECONDS.toMicros(toLong())

/**
 * Whole seconds from the given millis to now; 0 for a start of 0 (never set) or in the future.
 */
fun durationSince(startMillis: Long): Long {
    if (startMillis <= 0L) return 0L
    return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startMillis).coerceAtLeast(0L)
}
