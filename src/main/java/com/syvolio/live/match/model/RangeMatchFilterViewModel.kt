/*
 * Holds a range filter's chosen bounds, which start at the filter model's defaults.
 */
package com.syvolio.live.match.model

data class RangeMatchFilterViewModel(
    val matchFilterModel: MatchFilterModel,
    var min: Int = matchFilterModel.defaultMin,
    var max: Int = matchFilterModel.defaultMax
)
