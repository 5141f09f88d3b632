package com.syvolio.live.push

import java.io.Serializable

/**
 * The push message whose arrival or click is logged to the server.
 */
class FKPushMessageModel : Serializable
