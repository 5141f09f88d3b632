/*
 * Derives the base position from isMe, as MyProfile or Profile, and forwards its own position
 * argument as originSource.
 */
package com.syvolio.live.base.sensorslog

class ProfileSensorContext(
    val refer: String?,
    val postId: String?,
    val isMe: Boolean,
    source: SensorPosition,
    position: SensorPosition?,
    scene: SensorScene?,
    extra: Boolean? = null
) : FKSensorContext(
    if (isMe) SensorPosition.MyProfile else SensorPosition.Profile,
    source,
    position,
    scene
)
