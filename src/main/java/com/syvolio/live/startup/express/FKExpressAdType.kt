/*
 * The places in the app where an express ad can appear.
 */
package com.syvolio.live.startup.express

enum class FKExpressAdType {
    Feed,
    Banner,
    LikeList,
    FansList,
    MatchedUserList,
    PostStream
}
