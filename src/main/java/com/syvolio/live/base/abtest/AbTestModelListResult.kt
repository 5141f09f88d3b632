package com.syvolio.live.base.abtest

import java.io.Serializable

/**
 * The answer to CommonService.getAbTests; list may be null.
 */
data class AbTestModelListResult(val list: List<AbTestModel>? = null) : Serializable
