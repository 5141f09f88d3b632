package com.syvolio.live.startup.express.gdt

import android.app.Activity
import com.syvolio.live.startup.express.FKAdProviderType
import com.syvolio.live.startup.express.FKExpressAdDelegate

/**
 * The "gdtCustom" provider. It loads and shows like FKGDTExpressAd and reports itself as
 * GDT_CUSTOM, so callbacks carry that provider name.
 */
open class FKGDTCustomExpressAd(
    activity: Activity?,
    delegate: FKExpressAdDelegate
) : FKGDTExpressAd(activity, delegate) {

    override val providerType: FKAdProviderType
        get() = FKAdProviderType.GDT_CUSTOM
}
