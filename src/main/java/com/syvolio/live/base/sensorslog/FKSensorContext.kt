/*
 * Serializable base holding a page position, a source, an optional origin source and an optional
 * scene.
 */
package com.syvolio.live.base.sensorslog

import java.io.Serializable

open class FKSensorContext(
    val position: SensorPosition,
    val source: SensorPosition,
    val originSource: SensorPosition?,
    val scene: SensorScene?
) : Serializable
