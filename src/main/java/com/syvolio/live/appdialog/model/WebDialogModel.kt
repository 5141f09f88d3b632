package com.syvolio.live.appdialog.model

/**
 * A dialog showing a web page. webId identifies it to the server and is sent back with
 * CommonService.showWindowRecord.
 */
data class WebDialogModel(val webId: Long? = null) : AppDialogModel(WindowType.Web.type)
