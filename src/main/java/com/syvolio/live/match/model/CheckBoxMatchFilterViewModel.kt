package com.syvolio.live.match.model

/**
 * selectedList defaults to an empty selection; the holder adds and removes the picked values.
 */
data class CheckBoxMatchFilterViewModel(
    val matchFilterModel: MatchFilterModel,
    val selectedList: MutableList<String> = mutableListOf()
)
