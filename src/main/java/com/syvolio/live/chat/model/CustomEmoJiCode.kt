/*
 * Bracketed text codes for custom emoji, which emoJiCodeToIcon maps to icons.
 */
package com.syvolio.live.chat.model

enum class CustomEmoJiCode(val emoJiCode: String) {
    Smile("[微笑]"),
    Happy("[开心]"),
    Snicker("[坏笑]"),
    Greet("[Hi]"),
    Wow("[WOW]")
}
