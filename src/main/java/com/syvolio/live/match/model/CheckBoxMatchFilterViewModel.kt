package com.syvolio.live.match.model

/**
 * selectedList defaults to an empty selection and is exposed read-only.
 */
data class CheckBoxMatchFilterViewModel(
    val matchFilterModel: MatchFilterModel,
    val selectedList: List<String> = mutableListOf()
)
