/*
 * Serializable holder for a string-keyed map; serializing succeeds only when every value is
 * serializable.
 */
package com.syvolio.live.liveshow.beauty.model

import java.io.Serializable

class BeautyEditCacheModel(
    val map: Map<String, Any>
) : Serializable
