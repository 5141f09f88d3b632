/*
 * Marker interface with no members, implemented by the DataFinder tracking object.
 */
package com.syvolio.live.base.track

interface EventTrackInterface
