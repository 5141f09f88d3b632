package com.syvolio.live.base.share.helper

/**
 * A share target (WeChat, Weibo) that sends the page described by a ShareBuilder.
 */
interface IShare {

    fun shareWebPage(shareBuilder: ShareBuilder)
}
