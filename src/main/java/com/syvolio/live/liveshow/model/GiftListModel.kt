package com.syvolio.live.liveshow.model

/** The gifts that can be sent in a live show. */
data class GiftListModel(
    val giftList: List<GiftModel>
)
