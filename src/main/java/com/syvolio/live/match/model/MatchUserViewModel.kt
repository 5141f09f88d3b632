/*
 * Pairs a recommended match with a mutable avatar index, so both lookups read the video or the
 * cover from the same avatarProfile entry.
 */
package com.syvolio.live.match.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel

data class MatchUserViewModel(
    val recommendModel: MatchRecommendModel,
    // 当前正在展示的节目case的位置
    var avatarPosition: Int = 0
) {
    // 根据当前的case位置，返回case头像视频
    fun getVideoByPosition() : VideoModel? {
        // An index outside the list gives null through getOrNull instead of throwing.
        return recommendModel.user.avatarProfile.getOrNull(avatarPosition)?.avatarVideo
    }

    // 根据当前的case位置，返回case头像视频Cover
    fun getVideoCoverByPosition() : ImageModel? {
        return recommendModel.user.avatarProfile.getOrNull(avatarPosition)?.avatarImage
    }
}
