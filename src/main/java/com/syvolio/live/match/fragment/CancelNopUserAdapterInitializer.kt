/*
 * Supplies a new MatchUserAdapter built with true on each invoke, as a Function0 factory.
 */
package com.syvolio.live.match.fragment

import com.syvolio.live.match.adapter.MatchUserAdapter

object CancelNopUserAdapterInitializer : Function0<MatchUserAdapter> {
    override fun invoke(): MatchUserAdapter {
        return MatchUserAdapter(true)
    }
}
