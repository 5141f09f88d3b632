/*
 * Event value whose only payload is the quitPlay Boolean flag.
 */
package com.syvolio.live.liveshow.view.music

data class FKLiveMusicDismissEvent(val quitPlay: Boolean)
