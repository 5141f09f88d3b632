/*
 * Carries the itemId of a tapped gift; the picker fragment selects it.
 */
package com.syvolio.live.liveshow.view.giftpicker

class FKLiveGiftPickerItemClickEvent(val itemId: String)
