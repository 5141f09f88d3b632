/*
 * Holds an optional introduction text, which is null when none is supplied.
 */
package com.syvolio.live.chat.model

data class UnMatchIntroductionModel(val introduction: String? = null)
