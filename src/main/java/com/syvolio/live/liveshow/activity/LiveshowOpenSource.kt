package com.syvolio.live.liveshow.activity

/** The list a live show was opened from. */
enum class LiveshowOpenSource {
    Recommend,
    Follow,
    Nearby
}
