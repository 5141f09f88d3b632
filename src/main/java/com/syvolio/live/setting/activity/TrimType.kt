package com.syvolio.live.setting.activity

/**
 * What a trimmed video is for: an avatar video (square, muted, 10 s) or a feed post.
 */
enum class TrimType {
    Avatar,
    Feed
}
