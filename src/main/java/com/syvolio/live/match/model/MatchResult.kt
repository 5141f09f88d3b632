/*
 * Wraps the recommendation list, which may be null as distinct from empty.
 */
package com.syvolio.live.match.model

data class MatchResult(
        var list: MutableList<MatchRecommendModel>?
)
