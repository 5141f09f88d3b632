package com.syvolio.live.match.model

import java.io.Serializable

/**
 * The match setting as the server answers it. selectedRegion holds the chosen area's names (the
 * first is shown); filterRegion is the chosen area's code, empty when matching around the current
 * city (useRecommend). regions is the area list to choose from, and filters the criteria rows.
 * Serializable so it can travel to the area list in an Intent.
 */
data class MatchSettingResult(
    var selectedRegion: List<String>? = null,
    var filterRegion: String? = null,
    var useRecommend: Boolean? = null,
    var filters: List<MatchFilterModel>? = null,
    var regions: List<RegionModel>? = null,
    var filterSettingChange: Boolean? = null
) : Serializable
