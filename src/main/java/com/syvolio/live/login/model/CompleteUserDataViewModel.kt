/*
 * Serializable, immutable holder of three required strings that are fixed at construction.
 */
package com.syvolio.live.login.model

import java.io.Serializable

class CompleteUserDataViewModel(
        val userName: String,
        val birthday: String,
        val itemId: String) : Serializable
