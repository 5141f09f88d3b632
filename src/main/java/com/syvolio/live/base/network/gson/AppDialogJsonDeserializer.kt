/*
 * Gson deserializer that picks the concrete app dialog model from the windowType string and lets
 * the context parse the whole object as that class.
 */
package com.syvolio.live.base.network.gson

import com.syvolio.live.appdialog.model.AppDialogModel
import com.syvolio.live.appdialog.model.AppRatingModel
import com.syvolio.live.appdialog.model.FakeAvatarModel
import com.syvolio.live.appdialog.model.WebDialogModel
import com.syvolio.live.appdialog.model.WindowType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AppDialogJsonDeserializer: JsonDeserializer<Any> {

    /**
     * Returns null for null or non-object json, a missing or non-primitive windowType, or a value
     * absent from typeMap; for example WindowType.Web.type yields a WebDialogModel.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Any? {

        return json?.let { item ->
            if (item.isJsonObject) {
                val body = item.asJsonObject

                val type = body["windowType"]
                val target = type?.takeIf { it.isJsonPrimitive }?.asString?.let { typeMap[it] } ?: return null
                return context?.deserialize<Any>(json, target)
            }

            return null
        }
    }

    companion object {

        /**
         * A new dialog kind needs an entry here, or its json is parsed to null.
         */
        private val typeMap: Map<String, Class<out AppDialogModel>> = mapOf(
            WindowType.AppRate.type to AppRatingModel::class.java,
            WindowType.FakeAvatar.type to FakeAvatarModel::class.java,
            WindowType.Web.type to WebDialogModel::class.java
        )
    }
}
