/*
 * Keeps mutable guide state: a first-display flag that starts true and a show position that starts
 * at zero.
 */
package com.syvolio.live.feed.model

data class FeedPraiseGuideModel(var isFirstDisplay: Boolean = true,
                                var showPosition: Int = 0)
