package com.syvolio.live.liveshow.activity

import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.liveshow.model.LiveShowModel
import java.io.Serializable

/**
 * How the viewer's room was opened: the show to watch first, where it was opened from (the list, the
 * sensor source and scene, the card's index in the list) and whether it came back from the mini window.
 */
data class FKLiveForViewerViewModel(
    val liveShowModel: LiveShowModel,
    val openSource: LiveshowOpenSource?,
    val enterSource: String?,
    val scene: SensorScene?,
    val listIndex: Int? = null,
    val fromMiniWindow: Boolean = false
) : Serializable
