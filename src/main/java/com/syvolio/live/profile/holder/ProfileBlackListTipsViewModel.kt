package com.syvolio.live.profile.holder

/**
 * 黑名单提示
 */
class ProfileBlackListTipsViewModel (val block:Boolean = false )
