package com.syvolio.live.match.model

import java.io.Serializable

/**
 * One criterion of the match setting. A Range filter slides between minValue and maxValue, with
 * defaultMin..defaultMax as the saved choice; a Checkbox filter offers labelMap (value key to
 * label) with valueList as the saved choice. The form field sent when saving is "$key[]".
 */
data class MatchFilterModel(
    val key: String = "",
    val name: String = "",
    val type: MatchFilterType = MatchFilterType.Range,
    val unit: String = "",
    val minValue: Int = 0,
    val maxValue: Int = 0,
    val defaultMin: Int = 0,
    val defaultMax: Int = 0,
    val labelMap: MutableMap<String, String>? = null,
    val valueList: List<String>? = null
) : Serializable {

    enum class MatchFilterType {
        Checkbox, Range
    }
}
