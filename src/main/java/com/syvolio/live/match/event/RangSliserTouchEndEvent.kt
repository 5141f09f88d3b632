package com.syvolio.live.match.event

/**
 * Empty marker class; as a plain class it has no generated equals.
 */
class RangSliserTouchEndEvent
