/*
 * Wraps a non-null list of profile spec entries as one result.
 */
package com.syvolio.live.profile.model

data class ProfileComplementResult(
    val list: List<ProfileSpecListModel>
)
