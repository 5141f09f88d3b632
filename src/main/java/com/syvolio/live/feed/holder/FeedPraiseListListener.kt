/*
 * Callback to show or hide a praise list, with a flag for a progress indicator.
 */
package com.syvolio.live.feed.holder

/**
 * Description:发现点赞列表相关监听
 */
interface FeedPraiseListListener{
    fun onPraiseListToggled(show: Boolean, showProgress: Boolean)
}
