package com.syvolio.live.liveshow.model

/** The banner row of the live list: the ads it shows, in order. */
data class AdViewModel(val list: List<AdModel>)
