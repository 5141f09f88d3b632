package com.syvolio.live.base.eventbus

import org.greenrobot.eventbus.EventBus

object EventBusHelper {

    /**
     * Registers only when not yet registered; complete receives true only when this call did the
     * registering.
     */
    fun toggleRegister(subscriber: Any, complete: ((Boolean) -> Unit)? = null) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            complete?.invoke(false)
        } else {
            EventBus.getDefault().register(subscriber)
            complete?.invoke(true)
        }
    }

    /**
     * Does nothing for a subscriber that is not registered, so it can be called more than once.
     */
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
