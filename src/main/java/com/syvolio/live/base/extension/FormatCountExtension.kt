@file:JvmName("FormatCountExtensionKt")

package com.syvolio.live.base.extension

private const val MAX_SHOWN_COUNT = 99

/**
 * A count for a badge: the number itself up to 99, "99+" above.
 */
fun Int.formatCount(): String = if (this > MAX_SHOWN_COUNT) "$MAX_SHOWN_COUNT+" else toString()
