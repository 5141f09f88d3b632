/*
 * Marker event with no fields, distinguished only by its type.
 */
package com.syvolio.live.base.network.event

class InvalidEvent
