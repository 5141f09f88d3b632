/*
 * Callback fired when a beauty edit view's edit button is tapped.
 */
package com.syvolio.live.liveshow.beauty.view

interface BeautyEditButtonListListener {

    fun onEditButtonClicked()

}
