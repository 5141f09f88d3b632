/*
 * Holds a nullable list of AppDialogModel items, where null is a separate case from an empty list.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.appdialog.model.AppDialogModel

data class FeedLikeResult(val windows: List<AppDialogModel>?)
