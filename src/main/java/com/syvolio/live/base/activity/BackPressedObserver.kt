/*
 * Back-press callback whose Boolean result FKBackPressedWatcher combines across observers.
 */
package com.syvolio.live.base.activity

interface BackPressedObserver {

    fun onBackPressed(): Boolean
}
