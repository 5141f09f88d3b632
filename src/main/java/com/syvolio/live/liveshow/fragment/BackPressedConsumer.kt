/*
 * An Rx consumer that accepts any emitted value and ignores it.
 */
package com.syvolio.live.liveshow.fragment

import io.reactivex.functions.Consumer

class BackPressedConsumer<T> : Consumer<T> {
    override fun accept(t: T) {

    }
}
