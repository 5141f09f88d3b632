package com.syvolio.live.liveshow.view.giftpicker

import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.model.GiftModel
import java.io.Serializable

/**
 * The picker's gifts (by default the room's gift list as loaded now) and the gift to mark
 * selected, null for the first one.
 */
class FKLiveGiftListModel(
    val allGiftList: List<GiftModel>? = FKLiveConstantsData.fkLiveShowResult?.giftList,
    var selectGift: GiftModel? = null
) : Serializable
