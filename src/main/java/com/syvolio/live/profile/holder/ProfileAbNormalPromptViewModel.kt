/*
 * Pairs the visibility flag with the text for the abnormal prompt row.
 */
package com.syvolio.live.profile.holder

data class ProfileAbNormalPromptViewModel(val abNormal:Boolean,val prompt:String)
