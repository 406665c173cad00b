/*
 * Gson serializer that writes a ClientError as an object with error_type, request_id and
 * error_data. One shared instance uses a static default Gson to turn the error data into a tree.
 */
package com.vk.superapp.js.bridge.serializers;

import java.lang.reflect.Type;

import kotlin.collections.CollectionsKt;

import shared.ClientError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public final class VkClientErrorSerializer implements JsonSerializer<ClientError> {
    public static Gson gson;
    public static final VkClientErrorSerializer instance = new VkClientErrorSerializer();

    static {
        // A plain builder, not the caller's serialization context, handles the error data, so
        // adapters registered elsewhere do not apply to it.
        Gson create = new GsonBuilder().create();
        gson = create;
    }

    private VkClientErrorSerializer() {
    }

    @Override
    public JsonElement serialize(ClientError error, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("error_type", error.getErrorType());
        jsonObject.addProperty("request_id", error.getRequestId());
        // Throws IllegalStateException if the error data does not serialize to a JSON object; an
        // object with no keys makes first throw NoSuchElementException.
        JsonObject asJsonObject = gson.toJsonTree(error.getErrorData()).getAsJsonObject();
        // error_data is the value stored under the first key of the serialized error data
        jsonObject.add("error_data", asJsonObject.get(CollectionsKt.first(asJsonObject.keySet())));
        return jsonObject;
    }
}
