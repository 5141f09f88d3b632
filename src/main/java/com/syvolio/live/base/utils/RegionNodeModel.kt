package com.syvolio.live.base.utils

/**
 * A node of the region tree (see RegionNodeUtils): its name and its sub-regions by region key,
 * null or empty for a region with none. The tree's root has no name; its regions are the
 * countries.
 */
data class RegionNodeModel(
    val name: String = "",
    val regions: Map<String, RegionNodeModel>? = null
)
