package com.syvolio.live.liveshow.fragment

import com.syvolio.live.base.sensorslog.SensorScene
import java.io.Serializable

/**
 * What the room reports on entering a show: where the viewer came from (changes to the swipe source
 * after a swipe) and the card's index in the list (null after a swipe).
 */
data class LiveInRoomSensorModel(
    var enterSource: String?,
    var listIndex: Int?,
    val scene: SensorScene?
) : Serializable
