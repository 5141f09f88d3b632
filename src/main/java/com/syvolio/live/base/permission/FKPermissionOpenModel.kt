/*
 * Carries one permission request as a Serializable value: an Int requestContent, the permissions
 * involved, an isReply flag and optional callbacks for success, ignore and cancel.
 */
package com.syvolio.live.base.permission

import java.io.Serializable

class FKPermissionOpenModel(
        val requestContent: Int,
        val firstPermission: String,
        val secondPermission: String? = null,
        val mustPermission: Array<String>,
        val isReply: Boolean = false,
        val permissionSucceed: (() -> Unit)? = null,
        val ignoreClick: (() -> Unit)? = null,
        val permissionCancel: (() -> Unit)? = null
): Serializable
