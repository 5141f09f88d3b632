package com.syvolio.live.appdialog.model

/**
 * Asks the user to rate the app. appRateRuleId is the server rule that triggered it, sent back
 * with CommonService.showWindowRecord.
 */
data class AppRatingModel(val appRateRuleId: Long? = null) : AppDialogModel(WindowType.AppRate.type)
