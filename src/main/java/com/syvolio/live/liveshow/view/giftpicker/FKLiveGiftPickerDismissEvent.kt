package com.syvolio.live.liveshow.view.giftpicker

/** Posted sticky when the picker's view is gone; its type alone is the signal. */
class FKLiveGiftPickerDismissEvent
