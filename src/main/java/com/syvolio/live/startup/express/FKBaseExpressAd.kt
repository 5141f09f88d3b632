/*
 * The contract each ad source implements: load, pause and destroy, plus its price, id and source
 * type.
 */
package com.syvolio.live.startup.express

abstract class FKBaseExpressAd {
    abstract fun load()

    abstract fun destroy()

    abstract fun pause()

    abstract val price: Float

    abstract val adId: String

    abstract val providerType: FKAdProviderType
}
