/*
 * Models the action a widget button performs as a sealed hierarchy that Gson builds from JSON.
 * Deserializer reads the object's "type" string and hands the same JSON back to the Gson context
 * together with the matching subclass, which Gson then fills field by field. Each subclass has its
 * own Type enum, and its SerializedName values are the strings Deserializer switches on.
 * WidgetsKitActionOpenNativeApp holds a nested WidgetsKitAction as its fallback, so actions can be
 * nested inside one another.
 */
package com.vk.superapp.api.generated.widgetsKit.dto

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import dto.AppLaunchParams
import widgetskit.WidgetMessage

/**
 * Action performed by the button
 */
sealed class WidgetsKitAction {
    /**
     * Picks the concrete subclass from the "type" member, because Gson cannot build the sealed
     * parent class on its own; Gson uses it only once it is registered for WidgetsKitAction.
     */
    class Deserializer : JsonDeserializer<WidgetsKitAction> {
        /**
         * Expects a JSON object with a string "type". A non-object input makes asJsonObject throw,
         * a missing "type" makes the null member fail on asString, and an unlisted type throws
         * IllegalStateException through error().
         */
        override fun deserialize(
            json: JsonElement,
            type: java.lang.reflect.Type?,
            context: com.google.gson.JsonDeserializationContext
        ): WidgetsKitAction {
            // Example: {"type":"open_game","app_launch_params":{...}} becomes
            // WidgetsKitActionOpenApp. "open_mini_app" maps to that same class, and only its Type
            // constant tells the two apart.
            return when
                    (val actionType = json.asJsonObject.get("type").asString) {
                "share_me" -> context.deserialize(json, WidgetsKitActionShareMe::class.java)
                "send_message" -> context.deserialize(json, WidgetsKitActionSendMessage::class.java)
                "open_url" -> context.deserialize(json, WidgetsKitActionOpenUrl::class.java)
                "callback" -> context.deserialize(json, WidgetsKitActionCallback::class.java)
                "call" -> context.deserialize(json, WidgetsKitActionCall::class.java)
                "grant_access" -> context.deserialize(json, WidgetsKitActionGrantAccess::class.java)
                "open_native_app" -> context.deserialize(json, WidgetsKitActionOpenNativeApp::class.java)
                "open_mini_app" -> context.deserialize(json, WidgetsKitActionOpenApp::class.java)
                "open_game" -> context.deserialize(json, WidgetsKitActionOpenApp::class.java)
                else -> error("no mapping for the type:$actionType")
            }
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionShareMe(
        @SerializedName("type")
        val type: Type
    ) : WidgetsKitAction() {
        /**
         * The only constant, so the type field of a decoded WidgetsKitActionShareMe can only ever
         * hold SHARE_ME.
         */
        enum class Type(private val value: String) {
            @SerializedName("share_me")
            SHARE_ME("share_me");
        }
    }

    /**
     * @param type - Action type.
     * @param peerId - User or conversation id.
     */
    data class WidgetsKitActionSendMessage(
        @SerializedName("type")
        val type: Type,
        @SerializedName("peer_id")
        val peerId: Int,
        @SerializedName("message")
        val message: WidgetMessage
    ) : WidgetsKitAction() {
        /**
         * Only constant. The recipient is given by peerId, and the content comes from the
         * separately decoded WidgetMessage.
         */
        enum class Type(private val value: String) {
            @SerializedName("send_message")
            SEND_MESSAGE("send_message");
        }
    }

    /**
     * @param type - Action type.
     * @param itemId - Object id.
     */
    data class WidgetsKitActionOpenUrl(
        @SerializedName("type")
        val type: Type,
        @SerializedName("url")
        val url: String,
        @SerializedName("item_id")
        val itemId: Int? = null
    ) : WidgetsKitAction() {
        /**
         * Only constant. Unlike url, itemId may be missing from the JSON.
         */
        enum class Type(private val value: String) {
            @SerializedName("open_url")
            OPEN_URL("open_url");
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionCallback(
        @SerializedName("type")
        val type: Type,
        @SerializedName("payload")
        val payload: JsonObject
    ) : WidgetsKitAction() {
        /**
         * The payload is kept as a raw JsonObject, so its contents are never mapped to a typed
         * class here.
         */
        enum class Type(private val value: String) {
            @SerializedName("callback")
            CALLBACK("callback");
        }
    }

    /**
     * @param type - Action type.
     * @param peerId - User or conversation id
     */
    data class WidgetsKitActionCall(
        @SerializedName("type")
        val type: Type,
        @SerializedName("peer_id")
        val peerId: Int
    ) : WidgetsKitAction() {
        /**
         * Only constant. A call action carries nothing besides the peerId it targets.
         */
        enum class Type(private val value: String) {
            @SerializedName("call")
            CALL("call");
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionGrantAccess(
        @SerializedName("type")
        val type: Type,
        @SerializedName("needed_permissions")
        val neededPermissions: List<Any>
    ) : WidgetsKitAction() {
        /**
         * Only constant. Because neededPermissions is List<Any>, Gson fills it with its generic
         * values, such as strings, Doubles for numbers and maps for objects.
         */
        enum class Type(private val value: String) {
            @SerializedName("grant_access")
            GRANT_ACCESS("grant_access");
        }
    }

    /**
     * @param type - Action type.
     * @param itemId - Object id.
     */
    data class WidgetsKitActionOpenApp(
        @SerializedName("type")
        val type: Type,
        @SerializedName("app_launch_params")
        val appLaunchParams: AppLaunchParams,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("item_id")
        val itemId: Int? = null
    ) : WidgetsKitAction() {
        /**
         * Two constants, because Deserializer sends both "open_mini_app" and "open_game" to this
         * one class. This enum is what keeps the original kind after decoding.
         */
        enum class Type(private val value: String) {
            @SerializedName("open_mini_app")
            OPEN_MINI_APP("open_mini_app"),

            @SerializedName("open_game")
            OPEN_GAME("open_game");
        }
    }

    /**
     * @param type - Action type.
     * @param fallbackAction - Action performed by the button
     */
    data class WidgetsKitActionOpenNativeApp(
        @SerializedName("type")
        val type: Type,
        @SerializedName("package_name")
        val packageName: String,
        @SerializedName("deep_link")
        val deepLink: String,
        @SerializedName("fallback_action")
        val fallbackAction: WidgetsKitAction
    ) : WidgetsKitAction() {
        /**
         * Only constant. fallbackAction is itself a WidgetsKitAction, so decoding it again needs
         * Deserializer to be registered.
         */
        enum class Type(private val value: String) {
            @SerializedName("open_native_app")
            OPEN_NATIVE_APP("open_native_app");
        }
    }
}
