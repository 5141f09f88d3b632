/*
 * Holds ActivityResultObserver instances and forwards each activity result to all of them, in the
 * order they were added.
 */
package com.syvolio.live.base.activity

import android.content.Intent

class FKActivityResultWatcher {

    /**
     * Duplicates are not filtered, so an observer added twice receives each result twice.
     */
    val observers = mutableListOf<ActivityResultObserver>()
    fun addObserver(observer: ActivityResultObserver) {
        observers.add(observer)
    }

    fun clearObservers() {
        observers.clear()
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        observers.forEach {
            it.onActivityResult(requestCode, resultCode, intent)
        }
    }
}
