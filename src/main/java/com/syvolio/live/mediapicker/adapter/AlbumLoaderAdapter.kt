/*
 * A cursor counts as usable only when it is non-null and not yet closed.
 */
package com.syvolio.live.mediapicker.adapter

import android.database.Cursor

fun isCursorValid(cursor: Cursor?): Boolean {
    return cursor != null && !cursor.isClosed
}
