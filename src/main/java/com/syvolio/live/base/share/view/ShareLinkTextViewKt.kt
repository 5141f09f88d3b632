/*
 * Sets a TextView's four compound drawables from resource ids at their intrinsic sizes, where 0
 * leaves that side empty.
 */
package com.syvolio.live.base.share.view

import android.widget.TextView

fun TextView.configTextViewImage(
        leftResId: Int = 0,
        topResId: Int = 0,
        rightResId: Int = 0,
        bottomResId: Int = 0
) {
    setCompoundDrawablesWithIntrinsicBounds(leftResId, topResId, rightResId, bottomResId)
}
