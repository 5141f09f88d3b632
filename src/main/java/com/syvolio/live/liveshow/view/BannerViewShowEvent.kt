package com.syvolio.live.liveshow.view

/** The banner at position (index in its image list) came into view. */
data class BannerViewShowEvent(val position: Int)
