/*
 * Wraps a string-keyed map of Any values in a Serializable data class.
 */
package com.syvolio.live.chat.model

import java.io.Serializable

data class SerializableContext(val map: Map<String, Any>) : Serializable
