/*
 * Holds three timestamps, one each for banner, feed and post-stream ads.
 */
package com.syvolio.live.startup.model

data class FKExpressAdLocalModel(var bannerTime: Long = 0, var feedTime: Long = 0, var postStreamTime: Long = 0)
