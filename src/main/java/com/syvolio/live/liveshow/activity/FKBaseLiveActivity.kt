package com.syvolio.live.liveshow.activity

import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import java.io.Serializable

/**
 * The base of the live rooms: the room's view model comes with the intent (putModel).
 */
abstract class FKBaseLiveActivity<VM : Serializable>(private val viewModelClass: Class<VM>) : FKBaseActivity() {

    /** The view model the room was started with; null when the intent has none. */
    fun mViewModel(): VM? = intent?.getModel(viewModelClass)
}
