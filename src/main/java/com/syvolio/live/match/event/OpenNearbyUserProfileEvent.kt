/*
 * Wraps one non-null NearbyUserModel; data-class equality compares that model alone.
 */
package com.syvolio.live.match.event

import com.syvolio.live.match.model.NearbyUserModel

data class OpenNearbyUserProfileEvent(val model: NearbyUserModel)
