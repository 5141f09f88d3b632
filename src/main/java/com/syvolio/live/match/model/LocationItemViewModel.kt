/*
 * Holds location filter state. selectedRegion, filterRegion and useRecommend take their defaults
 * from matchSettingResult only at construction, else null, empty text and true.
 */
package com.syvolio.live.match.model

data class LocationItemViewModel(
    var matchSettingResult: MatchSettingResult? = null,
    var showVipIcon: Boolean = false,
    var selectedRegion: String? = matchSettingResult?.selectedRegion?.firstOrNull(),
    var filterRegion: String = matchSettingResult?.filterRegion ?: "",
    var useRecommend: Boolean = matchSettingResult?.useRecommend ?: true
)
