package com.syvolio.live.push.event

/** An app link asks the shown tab for its inner page named type (a pageName). */
class RouterUrlJumperSelectSecondTabEvent(val type: String)
