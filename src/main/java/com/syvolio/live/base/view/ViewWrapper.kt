/*
 * Base for one pager page: subclasses set the lateinit view and fill it in bind, and the adapter
 * records the page position on each bind.
 */
package com.syvolio.live.base.view

import android.view.View

abstract class ViewWrapper {

    abstract fun bind(item: Any)

    var position: Int = 0

    lateinit var view: View
}
