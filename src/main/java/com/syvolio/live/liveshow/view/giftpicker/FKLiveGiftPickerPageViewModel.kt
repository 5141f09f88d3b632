package com.syvolio.live.liveshow.view.giftpicker

/** One picker page: up to eight gifts. */
class FKLiveGiftPickerPageViewModel(val onePageGiftList: List<FKLiveGiftPickerItemViewModel>)
