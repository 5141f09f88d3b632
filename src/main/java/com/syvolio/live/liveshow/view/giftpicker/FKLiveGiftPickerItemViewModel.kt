/*
 * Pairs a gift with a mutable selected flag that selectGiftById rewrites.
 */
package com.syvolio.live.liveshow.view.giftpicker

import com.syvolio.live.liveshow.model.GiftModel

class FKLiveGiftPickerItemViewModel(val gift: GiftModel, var isSelected: Boolean) {
}
