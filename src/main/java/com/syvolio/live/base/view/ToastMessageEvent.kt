/*
 * Describes one toast to show, by string resource or by literal text, with an optional drawable
 * icon and a Toast duration that defaults to short.
 */
package com.syvolio.live.base.view

import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ToastMessageEvent(
    @StringRes val resId: Int? = null,
    val text: String? = null,
    @DrawableRes val icon: Int? = null,
    val duration: Int = Toast.LENGTH_SHORT
)
