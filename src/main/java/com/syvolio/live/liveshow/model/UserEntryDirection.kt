package com.syvolio.live.liveshow.model

/** Which way a viewer's entry banner slides in. */
enum class UserEntryDirection {
    L2R,
    R2L
}
