/*
 * Lets a page be scrolled to its top or reloaded; both calls do nothing by default.
 */
package com.syvolio.live.liveshow.fragment

interface ScrollToTopAndRefreshInterface {
    fun scrollToTop() = Unit
    fun refresh() = Unit
}
