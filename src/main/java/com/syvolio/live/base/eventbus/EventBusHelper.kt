package com.syvolio.live.base.eventbus

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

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

    /**
     * Whether type, or a superclass of it below base, declares an @Subscribe method, so that only
     * screens that take events register. A class whose methods cannot be read is skipped.
     */
    fun hasSubscriberMethods(type: Class<*>, base: Class<*>): Boolean {
        var current: Class<*>? = type
        while (current != null && current != base) {
            try {
                if (current.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) {
                    return true
                }
            } catch (e: Throwable) {
                // A class whose methods cannot be read is skipped.
            }
            current = current.superclass
        }
        return false
    }
}
