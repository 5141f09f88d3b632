/*
 * Chat entry for a gift, with a reassignable nullable sender, the gift, and optional description
 * text.
 */
package com.syvolio.live.liveshow.adapter

import com.syvolio.live.liveshow.model.GiftModel
import com.syvolio.live.profile.model.User

data class FKLiveGiftMessageViewModel(
    var sender: User?,
    val giftModel: GiftModel,
    val desc: String? = "",
) : FKLiveMessageViewModel
