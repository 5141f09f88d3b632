/*
 * Single callback invoked when a lifecycle change should be reacted to.
 */
package com.syvolio.live.base.sensorslog

interface SensorsAppLifeCycleLogCallback {
    fun onLifeCycleChanged()
}
