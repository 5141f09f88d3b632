/*
 * Stateless marker class with no fields; two instances are equal only if identical.
 */
package com.syvolio.live.match.event

class CloseNearbyUserProfileEvent
