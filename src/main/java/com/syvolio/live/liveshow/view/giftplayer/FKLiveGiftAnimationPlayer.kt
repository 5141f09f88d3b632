/*
 * Declares an empty interface with no members or default behavior.
 */
package com.syvolio.live.liveshow.view.giftplayer

interface FKLiveGiftAnimationPlayer
