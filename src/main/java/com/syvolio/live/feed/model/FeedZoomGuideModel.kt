/*
 * Keeps mutable guide state: a first-display flag that starts true, and top and bottom positions
 * that start at zero.
 */
package com.syvolio.live.feed.model

data class FeedZoomGuideModel(var isFirstDisplay: Boolean = true,
                              var topPosition: Int = 0,
                              var bottomPosition: Int = 0)
