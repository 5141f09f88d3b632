package com.syvolio.live.appdialog.model

/** The main screen's bottom tabs by the name CommonService.changeTab sends. */
enum class BottomTabName(val tabName: String) {
    Match("match"),
    Feed("feed"),
    Live("live"),
    Inbox("inbox"),
    Notify("notify")
}
