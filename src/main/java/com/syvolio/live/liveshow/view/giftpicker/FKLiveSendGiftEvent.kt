package com.syvolio.live.liveshow.view.giftpicker

import com.syvolio.live.liveshow.model.GiftModel

/** The picker's send button: the room sends this gift. */
class FKLiveSendGiftEvent(val gift: GiftModel)
