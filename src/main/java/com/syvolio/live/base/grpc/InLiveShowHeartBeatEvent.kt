package com.syvolio.live.base.grpc

import java.io.Serializable

/**
 * 房间心跳状态变更
 * @param inLiveShow 是否在心跳状态
 */
data class InLiveShowHeartBeatEvent(
    val inLiveShow: Boolean,
    var liveShowId: String?=null,
    var viewer:Boolean?=null
) : Serializable
