/*
 * Converts inbox messages to and from JSON for Gson, choosing the concrete message class from the
 * JSON "type" field. Classes are registered by type name into a static map, and deserialize looks
 * them up there, while serialize writes through a separate plain Gson.
 */
package com.syvolio.live.chat.dto;

import com.syvolio.live.chat.model.FKInboxMessage;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class InboxMessageSerializer implements JsonDeserializer<FKInboxMessage>, JsonSerializer<FKInboxMessage> {

    public final Gson gson;
    /**
     * Static, so a class registered through any instance is seen by all of them; registering the
     * same type name again replaces the earlier class.
     */
    public static Map<String, Class<? extends FKInboxMessage>> messageTypes = new HashMap<>();

    public InboxMessageSerializer() {
        this.gson = new Gson();
    }

    public void registerType(String messageType, Class<? extends FKInboxMessage> messageClass) {
        messageTypes.put(messageType, messageClass);
    }

    @Override
    public JsonElement serialize(FKInboxMessage src, Type typeOfSrc, JsonSerializationContext context) {
        // Uses its own Gson rather than the context, so this serializer is not entered again;
        // toJsonTree reads the runtime class of src, so subclass fields are written.
        return gson.toJsonTree(src);
    }

    @Override
    public FKInboxMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Non-object JSON, or a type with no registered class, yields null instead of an
        // exception; for example {"type":"x"} with nothing registered under "x" returns null.
        if (json.isJsonObject()) {

            // the message object, e.g. {"type": "..."}
            JsonObject typeObject = json.getAsJsonObject();
            String jsonType = typeObject.get("type").getAsString();

            Class<? extends FKInboxMessage> messageClass = messageTypes.get(jsonType);

            if (messageClass != null) {
                return context.deserialize(json, messageClass);
            }
        }

        // unknown or unregistered message type
        return null;
    }


}
