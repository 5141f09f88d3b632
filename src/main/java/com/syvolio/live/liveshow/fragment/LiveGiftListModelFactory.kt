/*
 * A singleton function object that builds a new FKLiveGiftListModel on every call.
 */
package com.syvolio.live.liveshow.fragment

import com.syvolio.live.liveshow.view.giftpicker.FKLiveGiftListModel

object LiveGiftListModelFactory:() -> FKLiveGiftListModel {
    override fun invoke(): FKLiveGiftListModel {
        return FKLiveGiftListModel()
    }
}
