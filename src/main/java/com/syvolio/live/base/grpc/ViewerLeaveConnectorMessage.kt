/*
 * Wraps a ViewerLeaveModel that may be null, so every reader must handle the null case.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.ViewerLeaveModel

data class ViewerLeaveConnectorMessage(
    val entity: ViewerLeaveModel?
)
