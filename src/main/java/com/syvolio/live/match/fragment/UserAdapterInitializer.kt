/*
 * Factory that builds a MatchUserAdapter with its default constructor arguments on each call.
 */
package com.syvolio.live.match.fragment

import com.syvolio.live.match.adapter.MatchUserAdapter

object UserAdapterInitializer : Function0<MatchUserAdapter> {
    override fun invoke(): MatchUserAdapter {
        return MatchUserAdapter()
    }
}
