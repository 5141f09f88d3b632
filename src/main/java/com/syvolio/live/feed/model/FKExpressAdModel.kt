/*
 * Wraps an optional Android View, which is null when no view is passed.
 */
package com.syvolio.live.feed.model

import android.view.View

class FKExpressAdModel(val view: View? = null)
