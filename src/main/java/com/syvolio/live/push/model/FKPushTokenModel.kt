/*
 * Holds a push token and the tunnel type string it belongs to.
 */
package com.syvolio.live.push.model

class FKPushTokenModel(var token: String? = null, var type: String? = null)
