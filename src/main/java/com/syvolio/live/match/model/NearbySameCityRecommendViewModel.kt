/*
 * Holds users nested as a list of lists, empty by default.
 */
package com.syvolio.live.match.model

data class NearbySameCityRecommendViewModel(
    val sameCityUserList: List<List<NearbyUserModel>> = mutableListOf()
)
