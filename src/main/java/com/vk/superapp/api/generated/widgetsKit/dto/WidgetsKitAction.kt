package com.vk.superapp.api.generated.widgetsKit.dto

import com.google.gson.d_2
import jsontree.JsonNode
import jsontree.JsonObjectNode
import serialization.JsonKey
import widgetskit.AppLaunchParams
import widgetskit.WidgetMessage

/**
 * Action performed by the button
 */
sealed class WidgetsKitAction {
    /**
     * Needed because a sealed base class cannot be built directly; each "type" value is mapped to
     * the concrete subclass that the context then deserializes.
     */
    class Deserializer : d_2<WidgetsKitAction> {
        override fun a(
            json: JsonNode,
            type: java.lang.reflect.Type?,
            context: com.google.gson.c_2
        ): WidgetsKitAction {
            // Dispatch is on the "type" string, so a missing "type" field, a non-object node or an
            // unlisted value fails here instead of yielding a partial action.
            return when
                    (val actionType = json.asObject().get("type").asString()) {
                "share_me" -> context.b(json, WidgetsKitActionShareMe::class.java)
                "send_message" -> context.b(json, WidgetsKitActionSendMessage::class.java)
                "open_url" -> context.b(json, WidgetsKitActionOpenUrl::class.java)
                "callback" -> context.b(json, WidgetsKitActionCallback::class.java)
                "call" -> context.b(json, WidgetsKitActionCall::class.java)
                "grant_access" -> context.b(json, WidgetsKitActionGrantAccess::class.java)
                "open_native_app" -> context.b(json, WidgetsKitActionOpenNativeApp::class.java)
                "open_mini_app" -> context.b(json, WidgetsKitActionOpenApp::class.java)
                "open_game" -> context.b(json, WidgetsKitActionOpenApp::class.java)
                else -> error("no mapping for the type:$actionType")
            }
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionShareMe(
        @JsonKey("type")
        val type: Type
    ) : WidgetsKitAction() {
        /**
         * Each subclass has a one-value Type enum matching its branch in the deserializer; adding
         * a type means updating both.
         */
        enum class Type(private val value: String) {
            @JsonKey("share_me")
            SHARE_ME("share_me");
        }
    }

    /**
     * @param type - Action type.
     * @param peerId - User or conversation id.
     */
    data class WidgetsKitActionSendMessage(
        @JsonKey("type")
        val type: Type,
        @JsonKey("peer_id")
        val peerId: Int,
        @JsonKey("message")
        val message: WidgetMessage
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("send_message")
            SEND_MESSAGE("send_message");
        }
    }

    /**
     * @param type - Action type.
     * @param itemId - Object id.
     */
    data class WidgetsKitActionOpenUrl(
        @JsonKey("type")
        val type: Type,
        @JsonKey("url")
        val url: String,
        @JsonKey("item_id")
        val itemId: Int? = null
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("open_url")
            OPEN_URL("open_url");
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionCallback(
        @JsonKey("type")
        val type: Type,
        @JsonKey("payload")
        val payload: JsonObjectNode
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("callback")
            CALLBACK("callback");
        }
    }

    /**
     * @param type - Action type.
     * @param peerId - User or conversation id
     */
    data class WidgetsKitActionCall(
        @JsonKey("type")
        val type: Type,
        @JsonKey("peer_id")
        val peerId: Int
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("call")
            CALL("call");
        }
    }

    /**
     * @param type - Action type.
     */
    data class WidgetsKitActionGrantAccess(
        @JsonKey("type")
        val type: Type,
        @JsonKey("needed_permissions")
        val neededPermissions: List<Any>
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("grant_access")
            GRANT_ACCESS("grant_access");
        }
    }

    /**
     * @param type - Action type.
     * @param itemId - Object id.
     */
    data class WidgetsKitActionOpenApp(
        @JsonKey("type")
        val type: Type,
        @JsonKey("app_launch_params")
        val appLaunchParams: AppLaunchParams,
        @JsonKey("url")
        val url: String? = null,
        @JsonKey("item_id")
        val itemId: Int? = null
    ) : WidgetsKitAction() {
        /**
         * Must list every type string routed to this class above, or those payloads cannot map
         * their own "type" field.
         */
        enum class Type(private val value: String) {
            @JsonKey("open_mini_app")
            OPEN_MINI_APP("open_mini_app"),

            @JsonKey("open_game")
            OPEN_GAME("open_game");
        }
    }

    /**
     * @param type - Action type.
     * @param fallbackAction - Action performed by the button
     */
    data class WidgetsKitActionOpenNativeApp(
        @JsonKey("type")
        val type: Type,
        @JsonKey("package_name")
        val packageName: String,
        @JsonKey("deep_link")
        val deepLink: String,
        @JsonKey("fallback_action")
        val fallbackAction: WidgetsKitAction
    ) : WidgetsKitAction() {
        enum class Type(private val value: String) {
            @JsonKey("open_native_app")
            OPEN_NATIVE_APP("open_native_app");
        }
    }
}
