/*
 * Describes a user entering a live show; the user is stored as JSON text and decoded anew on each
 * read.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.profile.model.User
import com.google.gson.Gson

data class LiveUserEntryModel(
    val user: String,
    val message: String?,
    val decoration: String?,
    val textColor: String?,
    val background: String?,
    val animation: String?,
    val seat: LiveSeatResult?,
    private val direction: String
) {
    val userEntryDirection: UserEntryDirection
        get() {
            // Only the exact code "R2L" maps to R2L; any other value gives L2R.
            return if (direction == "R2L") UserEntryDirection.R2L else UserEntryDirection.L2R
        }

    // Parses the JSON-encoded user string
    val user_2: User?
        get() = Gson().fromJson(user, User::class.java)
}
