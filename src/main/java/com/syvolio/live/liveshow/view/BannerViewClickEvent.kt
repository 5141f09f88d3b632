package com.syvolio.live.liveshow.view

/** The banner at position (index in its image list) was tapped. */
data class BannerViewClickEvent(val position: Int)
