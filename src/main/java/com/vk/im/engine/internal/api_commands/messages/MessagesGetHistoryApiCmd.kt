/*
 * Loads one page of a conversation's message history through messages.getHistory. It returns the
 * page together with the conversation, the profiles it references and flags saying whether more
 * history lies on either side. A Builder collects the peer, mode, start message id and page size,
 * and the command copies them and validates them at construction. onExecute goes through
 * loadHistory, which picks one of three request shapes by mode and start id; each sends the same
 * extended request and parses it with ResponseParser. An API error with code 15 becomes an empty,
 * non-writable dialog instead of a failure.
 */
package com.vk.im.engine.internal.api_commands.messages

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKApiResponseParser
import com.vk.api.sdk.internal.ApiCommand
import com.vk.im.engine.internal.api_commands.ApiFields
import com.vk.im.engine.internal.api_commands.ApiParamValidator
import com.vk.im.engine.internal.parsers.DialogParsers
import com.vk.im.engine.internal.parsers.MsgJsonParser
import com.vk.im.engine.internal.parsers.ProfilesJsonParser
import com.vk.im.engine.internal.IdValidator
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.WritePermission
import com.vk.im.engine.models.dialogs.Dialog2
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.utils.PeerUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Every request setting comes from the Builder passed in, and none can change after construction.
 */
class MessagesGetHistoryApiCmd(builder: Builder) : ApiCommand<MessagesGetHistoryApiCmd.Response>() {
    data class Response(
        val dialog: Dialog2,
        val history: List<Msg>,
        val hasHistoryBefore: Boolean,
        val hasHistoryAfter: Boolean,
        val profiles: ProfilesSimpleInfo
    )

    private val peerId = builder.peerId
    private val mode = builder.mode
    private val startMessageId = builder.startMessageId
    private val count = builder.count
    private val lang = builder.lang
    private val secure = builder.secure

    override fun onExecute(manager: VKApiManager): Response {
        return loadHistory(manager)
    }

    protected fun loadHistory(manager: VKApiManager): Response {
        try {
            return when {
                mode == Mode.BEFORE -> loadBefore(manager)
                mode == Mode.AFTER -> loadAfter(manager)
                // An AROUND request at an edge is narrowed to one direction: a start of
                // Int.MAX_VALUE, the Builder default, is served like BEFORE, and a start of 0 or
                // less like AFTER.
                mode == Mode.AROUND && startMessageId >= Int.MAX_VALUE -> loadBefore(manager)
                mode == Mode.AROUND && startMessageId <= 0 -> loadAfter(manager)
                else -> loadAround(manager)
            }
        } catch (e: VKApiExecutionException) {
            // Any other API error propagates unchanged to the caller.
            if (e.code != 15) throw e

            // Access denied: return an empty dialog that cannot be written to
            val dialog = Dialog2().apply {
                id = peerId
                isSpecial = PeerUtils.isSpecial(peerId)
                isGroup = PeerUtils.isGroup(peerId)
                writePermission = WritePermission.DISABLED_RECEIVER_ACCESS_DENIED
                botKeyboard = null
                isRemovedFromChat = false
                isExcludedFromChat = false
            }
            // Both flags are false, so callers see no further pages to request for this peer.
            return Response(dialog, emptyList(), false, false, ProfilesSimpleInfo())
        }
    }

    private fun loadBefore(manager: VKApiManager): Response {
        val r = manager.execute(ApiMethodCall.Builder()
            .method("messages.getHistory")
            .param("peer_id", peerId)
            .param("start_message_id", startMessageId)
            .param("count", count)
            .param("extended", "1")
            .param("fields", ApiFields.profileFields())
            .param("lang", lang)
            .secure(secure)
            .version("5.92")
            .build(),
            ResponseParser())
        // A full page is taken to mean older messages remain; with count 50, a reply of 50
        // messages gives true and a reply of 30 gives false.
        val hasHistoryBefore = r.history.size >= count
        // Only a start below Int.MAX_VALUE leaves room for newer messages, so the default start
        // reports nothing after the page.
        val hasHistoryAfter = startMessageId < Int.MAX_VALUE
        return Response(r.dialogInfo, r.history, hasHistoryBefore, hasHistoryAfter, r.profiles)
    }

    private fun loadAfter(manager: VKApiManager): Response {
        val r = manager.execute(ApiMethodCall.Builder()
            .method("messages.getHistory")
            .param("peer_id", peerId)
            .param("start_message_id", startMessageId - 1)
            .param("offset", -count)
            .param("count", count)
            .param("extended", "1")
            .param("fields", ApiFields.profileFields())
            .param("lang", lang)
            .secure(secure)
            .version("5.92")
            .build(),
            ResponseParser())
        // Any start above 1 is reported as having older messages, and the response is not checked
        // for this.
        val hasHistoryBefore = startMessageId > 1
        // A full page of newer messages is taken to mean still newer ones remain.
        val hasHistoryAfter = r.history.size >= count
        return Response(r.dialogInfo, r.history, hasHistoryBefore, hasHistoryAfter, r.profiles)
    }

    private fun loadAround(manager: VKApiManager): Response {
        val r = manager.execute(ApiMethodCall.Builder()
            .method("messages.getHistory")
            .param("peer_id", peerId)
            .param("start_message_id", startMessageId)
            .param("offset", -count / 2)
            .param("count", count)
            .param("extended", "1")
            .param("fields", ApiFields.profileFields())
            .param("lang", lang)
            .secure(secure)
            .version("5.92")
            .build(),
            ResponseParser())
        // Both directions are reported open without inspecting how many messages came back.
        return Response(r.dialogInfo, r.history, true, true, r.profiles)
    }

    enum class Mode {
        BEFORE, AFTER, AROUND
    }

    class Builder {
        var peerId: Int = 0
            private set
        var mode: Mode = Mode.BEFORE
            private set
        var startMessageId: Int = Int.MAX_VALUE
            private set
        var count: Int = 50
            private set
        var lang: String = ""
            private set
        var secure: Boolean = false
            private set

        fun setPeerId(peerId: Int) = apply { this.peerId = peerId }
        /**
         * Mode and start id are set together because loadHistory reads them as a pair to choose
         * the request shape.
         */
        fun setModeAndStartMessageId(mode: Mode, startMessageId: Int) = apply {
            this.mode = mode
            this.startMessageId = startMessageId
        }
        fun setCount(count: Int) = apply { this.count = count }
        fun setSecure(secure: Boolean) = apply { this.secure = secure }

        fun build() = MessagesGetHistoryApiCmd(this)
    }

    /**
     * Runs after the fields above are copied but checks the builder's values directly; a positive
     * count keeps the full-page checks meaningful.
     */
    init {
        ApiParamValidator.validate("peerId", builder.peerId, IdValidator.isValidPeerId(builder.peerId))
        ApiParamValidator.validate("msgId", builder.startMessageId, IdValidator.isValidMsgId(builder.startMessageId))
        ApiParamValidator.validate("limit", builder.count, builder.count > 0)
    }

    private data class ApiResponse(
            val dialogInfo: Dialog2,
            val history: List<Msg>,
            val profiles: ProfilesSimpleInfo
    )

    private class ResponseParser : VKApiResponseParser<ApiResponse> {
        override fun parse(response: String): ApiResponse {
            try {
                return parseResponse(response)
            } catch (e: JSONException) {
                // Wrapping the JSON error keeps parse failures inside the SDK's API exception
                // types rather than exposing org.json ones.
                throw VKApiIllegalResponseException(e)
            }
        }

        private fun parseResponse(s: String): ApiResponse {
            val joResponse = JSONObject(s).getJSONObject("response")

            val jaConversations = joResponse.getJSONArray("conversations")
            // The dialog is built from exactly one conversation entry, so zero or several entries
            // are rejected rather than guessed between.
            if (jaConversations.length() != 1) {
                throw VKApiIllegalResponseException("Expect 1 conversation. Received ${jaConversations.length()} items")
            }

            // Profiles are parsed first because both the dialog parser and the message parser take
            // them as input.
            val profiles = ProfilesJsonParser.parse(joResponse)
            val dialog = DialogParsers.parse(jaConversations.getJSONObject(0), profiles)

            val jaHistory = joResponse.getJSONArray("items")
            // Messages are put in ascending id order whatever order the response uses; for
            // example, ids 12, 10, 11 become 10, 11, 12.
            val history = MsgJsonParser.parse(jaHistory, profiles).sortedWith(MsgIdComparator())

            return ApiResponse(dialog, history, profiles)
        }

        private class MsgIdComparator : Comparator<Msg> {
            override fun compare(a: Msg, b: Msg): Int {
                return a.id.compareTo(b.id)
            }
        }
    }
}
