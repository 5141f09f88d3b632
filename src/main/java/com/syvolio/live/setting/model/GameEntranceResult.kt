/*
 * Groups a nullable game list with a nullable ProfilePasterAdModel.
 */
package com.syvolio.live.setting.model

data class GameEntranceResult(
    val game: List<GameModel>?,
    val profilePasterAd: ProfilePasterAdModel?
)
