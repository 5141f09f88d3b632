/*
 * Marker class with no state; only its type distinguishes it from others.
 */
package com.syvolio.live.match.event

class RangSliderTouchStartEvent
