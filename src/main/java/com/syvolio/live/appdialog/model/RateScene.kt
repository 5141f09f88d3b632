package com.syvolio.live.appdialog.model

/** Where the rating prompt was asked for; scene is sent with CommonService.showWindowRecord. */
enum class RateScene(val scene: String) {
    LeaveMessageDetail("leaveMessageDetail"),
    LeaveNotify("leaveNotify"),
    PublishNewFeed("publishNewFeed")
}
