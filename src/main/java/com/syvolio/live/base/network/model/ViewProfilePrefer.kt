package com.syvolio.live.base.network.model

/**
 * Where a profile was opened from; value is what is sent and logged.
 */
enum class ViewProfilePrefer(val value: String) {
    AlohaToProfile("alohatoprofile"),
    ChatToProfile("chattoprofile"),
    FeedLikeToProfile("feedliketoprofile"),
    FollowerToProfile("followertoprofile"),
    FollowingUserToProfile("followingusertoprofile"),
    MatchCardToProfile("matchcardtoprofile"),
    MatchPushToProfile("matchpushtoprofile"),
    MatchUserListToProfile("matchuserlisttoprofile"),
    RecommendFeedToProfile("recommendfeedtoprofile"),
    SettingToProfile("settingtoprofile"),
    URLSchemeToProfile("urlschemetoprofile")
}
