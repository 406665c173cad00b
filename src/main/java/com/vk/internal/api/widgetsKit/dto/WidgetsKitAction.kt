/*
 * Models the actions a widget can trigger as a sealed hierarchy of Gson data classes, one for each
 * value of the JSON "type" field. Deserializer reads "type" first, then hands the whole object
 * back to Gson's context to decode as the chosen subclass. That subclass fills its fields by their
 * @SerializedName keys, including the type enum itself. WidgetsKitActionOpenNativeApp holds
 * another action as its fallback, so actions can nest.
 */
package com.vk.internal.api.widgetsKit.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import dto.AppLaunchParams
import dto.MessageContent
import com.google.gson.JsonObject

sealed class WidgetsKitAction {
    /**
     * Gson fills a List<Any> with its own generic values, so the elements of neededPermissions
     * carry no specific type.
     */
    data class WidgetsKitActionGrantAccess(
        @SerializedName("type")
        var type: Type,
        @SerializedName("needed_permissions")
        var neededPermissions: List<Any>
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("grant_access")
            GRANT_ACCESS("grant_access");
        }
    }

    data class WidgetsKitActionSendMessage(
        @SerializedName("type")
        var type: Type,
        @SerializedName("peer_id")
        var peerId: Int,
        @SerializedName("message")
        var message: MessageContent
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("send_message")
            SEND_MESSAGE("send_message");
        }
    }

    data class WidgetsKitActionShareMe(
        @SerializedName("type")
        var type: Type
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("share_me")
            SHARE_ME("share_me");
        }
    }

    data class WidgetsKitActionCall(
        @SerializedName("type")
        var type: Type,
        @SerializedName("peer_id")
        var peerId: Int
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("call")
            CALL("call");
        }
    }

    /**
     * itemId is nullable, so JSON without an item_id is still accepted.
     */
    data class WidgetsKitActionOpenUrl(
        @SerializedName("type")
        var type: Type,
        @SerializedName("url")
        var url: String,
        @SerializedName("item_id")
        var itemId: Int?
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("open_url")
            OPEN_URL("open_url");
        }
    }

    /**
     * fallbackAction is itself a WidgetsKitAction, so Gson decodes it with whatever adapter its
     * instance has for that type; an open_native_app fallback can carry its own fallback.
     */
    data class WidgetsKitActionOpenNativeApp(
        @SerializedName("type")
        var type: Type,
        @SerializedName("package_name")
        var packageName: String,
        @SerializedName("deep_link")
        var deepLink: String,
        @SerializedName("fallback_action")
        var fallbackAction: WidgetsKitAction
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("open_native_app")
            OPEN_NATIVE_APP("open_native_app");
        }
    }

    /**
     * payload is kept as a raw JsonObject and is not mapped to any class.
     */
    data class WidgetsKitActionCallback(
        @SerializedName("type")
        var type: Type,
        @SerializedName("payload")
        var payload: JsonObject
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @SerializedName("callback")
            CALLBACK("callback");
        }
    }

    data class WidgetsKitActionOpenApp(
        @SerializedName("type")
        var type: Type,
        @SerializedName("app_launch_params")
        var appLaunchParams: AppLaunchParams,
        @SerializedName("url")
        var url: String?,
        @SerializedName("item_id")
        var itemId: Int?
    ) : WidgetsKitAction() {
        /**
         * Two "type" strings route to this class, so this enum tells which of them was received.
         */
        enum class Type(private val value: String) {
            @SerializedName("open_mini_app")
            OPEN_MINI_APP("open_mini_app"),

            @SerializedName("open_game")
            OPEN_GAME("open_game");
        }
    }

    class Deserializer : JsonDeserializer<WidgetsKitAction> {
        // Picks the concrete action class from the "type" field of the JSON object
        override fun deserialize(
            json: JsonElement,
            type: java.lang.reflect.Type,
            context: JsonDeserializationContext
        ): WidgetsKitAction {
            // Example: {"type":"open_game","app_launch_params":{...}} matches the first branch and
            // comes back as WidgetsKitActionOpenApp with type OPEN_GAME. If the input is not an
            // object, or it has no "type" field, a call on this line throws before the when runs.
            // An unlisted type string reaches the else branch, which throws IllegalStateException
            // naming that string.
            when (val typeStr = json.asJsonObject.get("type").asString) {
                "open_mini_app",
                "open_game" -> return context.deserialize(json, WidgetsKitActionOpenApp::class.java)

                "share_me" -> return context.deserialize(json, WidgetsKitActionShareMe::class.java)
                "send_message" -> return context.deserialize(json, WidgetsKitActionSendMessage::class.java)
                "open_url" -> return context.deserialize(json, WidgetsKitActionOpenUrl::class.java)
                "callback" -> return context.deserialize(json, WidgetsKitActionCallback::class.java)
                "call" -> return context.deserialize(json, WidgetsKitActionCall::class.java)
                "grant_access" -> return context.deserialize(json, WidgetsKitActionGrantAccess::class.java)
                "open_native_app" -> return context.deserialize(json, WidgetsKitActionOpenNativeApp::class.java)
                else -> throw IllegalStateException("no mapping for the type:$typeStr")
            }
        }
    }
}
