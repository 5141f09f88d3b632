/*
 * Pairs a required User with an AppDialogModel that may be null.
 */
package com.syvolio.live.base.network.model

import com.syvolio.live.appdialog.model.AppDialogModel
import com.syvolio.live.profile.model.User

data class UserMatchLikeResult(val user: User, val window: AppDialogModel?)
