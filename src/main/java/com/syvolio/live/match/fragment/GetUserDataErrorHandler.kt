/*
 * Rx error consumer for the match fragment that hands each throwable to ResultErrorHandler. It
 * passes the fragment's activity and the Int-keyed handler map, plus a fallback that shows the
 * UnAvailableInternet fault.
 */
package com.syvolio.live.match.fragment

import com.syvolio.live.base.network.ResultErrorHandler
import io.reactivex.functions.Consumer

class GetUserDataErrorHandler(
    private val fragment: FKMatchFragment,
    private val map: Map<Int, (String?) -> Unit>
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ResultErrorHandler.instance.handle(throwable, fragment.activity, map) {
            fragment.showFault(FKMatchFragment.MatchFaultTypes.UnAvailableInternet)
        }
    }
}
