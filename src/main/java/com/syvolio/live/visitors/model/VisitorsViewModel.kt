package com.syvolio.live.visitors.model

/**
 * A visitor row: the visitor, and whether the viewer may see them (else the row is blurred).
 */
data class VisitorsViewModel(
    val visitorModel: VisitorModel,
    val visitorEnable: Boolean
)
