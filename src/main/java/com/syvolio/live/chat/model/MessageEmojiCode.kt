package com.syvolio.live.chat.model

import com.syvolio.live.R

/**
 * Returns -1 for null or unmatched codes, so check before using it as a resource id.
 */
fun emoJiCodeToIcon(code: String?): Int {
    return when (code) {
        CustomEmoJiCode.Smile.emoJiCode -> R.mipmap.smilling_face
        CustomEmoJiCode.Happy.emoJiCode -> R.mipmap.grinning_face_smiling_eyes
        CustomEmoJiCode.Snicker.emoJiCode -> R.mipmap.smirking_face
        CustomEmoJiCode.Greet.emoJiCode -> R.mipmap.hi_hand
        CustomEmoJiCode.Wow.emoJiCode -> R.mipmap.smilling_face_with_heart_shaped_eyes
        else -> -1
    }
}

/**
 * Index of the first CustomEmoJiCode in text, or -1 when text is null or holds none.
 */
fun indexOfEmojiCode(text: String?): Int {
    if (text == null) return -1
    return CustomEmoJiCode.values().map { text.indexOf(it.emoJiCode) }.filter { it >= 0 }.minOrNull() ?: -1
}
