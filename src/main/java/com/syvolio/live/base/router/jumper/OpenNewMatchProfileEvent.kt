/*
 * Holds a single user id, which may be null, as event data.
 */
package com.syvolio.live.base.router.jumper

data class OpenNewMatchProfileEvent(
    val userId: String?
)
