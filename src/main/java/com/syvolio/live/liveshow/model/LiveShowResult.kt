package com.syvolio.live.liveshow.model

import java.io.Serializable

/**
 * A live show as the room knows it: the show and the gifts that can be sent in it.
 */
data class LiveShowResult(
    val liveShowModel: LiveShowModel,
    var giftList: List<GiftModel>? = null
) : Serializable {

    companion object {
        fun fromLiveShowModel(model: LiveShowModel) = LiveShowResult(model)
    }
}
