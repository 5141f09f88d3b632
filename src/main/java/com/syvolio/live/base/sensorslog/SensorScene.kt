package com.syvolio.live.base.sensorslog

/**
 * The scene an operation happened in, reported as operation_scene. value is the label written
 * into tracked events, so editing a value changes the reported data.
 */
enum class SensorScene(val value: String) {
    Match("匹配"),
    MatchList("匹配列表"),
    NewMatchList("最近匹配列表"),
    Chat("聊天"),
    Feed("动态"),
    Recommend("推荐"),
    Hashtag("话题"),
    LikedPost("赞过的照片"),
    // FollowerList is the list of people I follow (MyAloha), FollowingList the people who follow
    // me (MyAlohaGet).
    FollowerList("我关注的人列表"),
    FollowingList("喜欢我的人列表"),
    PersonalData("个人资料"),
    Live("直播");
}
