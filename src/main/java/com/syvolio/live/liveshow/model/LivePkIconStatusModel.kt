package com.syvolio.live.liveshow.model

/** Whether the room shows the PK icon. */
data class LivePkIconStatusModel(
    val show: Boolean
)
