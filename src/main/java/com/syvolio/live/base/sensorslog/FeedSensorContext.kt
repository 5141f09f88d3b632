/*
 * Adds no fields or logic and passes all four values straight to FKSensorContext.
 */
package com.syvolio.live.base.sensorslog

class FeedSensorContext(position: SensorPosition,
                        source: SensorPosition,
                        originSource: SensorPosition?,
                        scene: SensorScene?
) : FKSensorContext(position, source, originSource, scene)
