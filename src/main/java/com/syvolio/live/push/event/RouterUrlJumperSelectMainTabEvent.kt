package com.syvolio.live.push.event

import com.syvolio.live.MainActivity

/** An app link asks the main screen to show the tab of type. */
class RouterUrlJumperSelectMainTabEvent(val type: MainActivity.MainPagerType)
