/*
 * Wraps a single LiveUserEntryModel in a data class compared by value.
 */
package com.syvolio.live.base.grpc

import com.syvolio.live.liveshow.model.LiveUserEntryModel

data class UserEntryConnectorMessage(
    val entity: LiveUserEntryModel
)
