/*
 * Asks every registered back-press observer and returns true if any of them returned true.
 */
package com.syvolio.live.base.activity

class FKBackPressedWatcher {

    var observers = mutableListOf<BackPressedObserver?>()

    fun addObserver(observer: BackPressedObserver?) {
        observers.add(observer)
    }

    fun clearObservers() {
        observers.clear()
    }

    fun dispatchBackPressed(): Boolean {
        // Every observer is called, because its call sits left of the ||. A null observer counts
        // as false, and an empty list gives false.
        return observers.fold(false) { accumulator, observer ->
             (observer?.onBackPressed() ?: false) || accumulator
        }
    }
}
