/*
 * Enumerates three beauty adjustment kinds, whose names parallel BeautySkinViewModel's three value
 * fields.
 */
package com.syvolio.live.mediapicker.model

enum class BeautyType {
    Strength,
    Whitening,
    Reddening
}
