/*
 * Field-less marker class; being a plain class, it compares instances by identity.
 */
package com.syvolio.live.match.event

class MatchJumpProfileEvent
