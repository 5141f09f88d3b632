/*
 * An Rx consumer that copies each emitted gift list into the shared live-show result, if that
 * result exists.
 */
package com.syvolio.live.liveshow.fragment

import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.model.GiftListModel
import io.reactivex.functions.Consumer

class GiftListConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        // Any emitted value that is not a GiftListModel fails this cast.
        val giftListModel = t as GiftListModel
        FKLiveConstantsData.fkLiveShowResult?.giftList = giftListModel.giftList
    }
}
