package com.syvolio.live.startup.event

/**
 * 启动页跳转URL
 */
data class StartupUrlEvent(val url: String)
