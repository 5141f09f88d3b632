/*
 * A serializable region node whose optional, mutable child list forms a nested region tree.
 */
package com.syvolio.live.match.model

import java.io.Serializable

data class RegionModel(val code: String, val name: String, var regions: List<RegionModel>?) : Serializable
