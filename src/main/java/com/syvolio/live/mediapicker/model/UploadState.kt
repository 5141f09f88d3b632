/*
 * Maps upload states to integer codes that differ from their declaration order.
 */
package com.syvolio.live.mediapicker.model

enum class UploadState(val value: Int) {
    Success(0),
    Uploading(2),
    /**
     * Error has ordinal 2 but value 1, so compare by value, not ordinal.
     */
    Error(1)
}
