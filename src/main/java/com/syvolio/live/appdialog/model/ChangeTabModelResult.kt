package com.syvolio.live.appdialog.model

import java.io.Serializable

/**
 * The answer to CommonService.changeTab: the dialogs to show on the tab just opened; may be null
 * as well as empty.
 */
data class ChangeTabModelResult(val windows: List<AppDialogModel>? = null) : Serializable
