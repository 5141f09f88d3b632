/*
 * Rx error consumer that passes every throwable to the shared ResultErrorHandler with no other
 * arguments.
 */
package com.syvolio.live.match.fragment

import com.syvolio.live.base.network.ResultErrorHandler
import io.reactivex.functions.Consumer

object NopeApiErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ResultErrorHandler.instance.handle(throwable)
    }
}
