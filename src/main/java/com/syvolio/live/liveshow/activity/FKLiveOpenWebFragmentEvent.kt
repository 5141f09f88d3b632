package com.syvolio.live.liveshow.activity

/** Asks the live room to open the web page at url (a tag's or a badge's page). */
data class FKLiveOpenWebFragmentEvent(val url: String?)
