/*
 * Builds a JSON report of a media player's state and posts it to the assistant backend's
 * player/status endpoint. The public sendStatus parses the optional source JSON and derives the
 * skill name from it. createBody then assembles the payload, and the private sendStatus sends it
 * with the skill and a global flag as query parameters.
 */
package ru.pelraro.search.assistant.api.statistics.playerstatus

import ru.pelraro.search.assistant.common.http.assistant.AssistantHttpClient
import ru.pelraro.search.assistant.common.http.assistant.Credentials
import ru.pelraro.search.assistant.common.util.addTimestamp
import ru.pelraro.search.assistant.common.util.getString
import ru.pelraro.search.assistant.common.util.toObject

import shared.JsonObjectNode
import shared.JsonTextParser

class PlayerStatusDataSource(
    private val httpClient: AssistantHttpClient
) {

    /**
     * Booleans are sent as numbers, true as 1 and false as 0.
     */
    private fun addBooleanProperty(obj: JsonObjectNode, name: String, value: Boolean) {
        obj.addNumber(name, if (value) 1 else 0)
    }

    private fun createBody(playerStatus: PlayerStatus, sourceBody: JsonObjectNode?, skillName: String): JsonObjectNode {
        val body = JsonObjectNode()
        body.addElement("meta", JsonObjectNode().apply {
            addString("title", playerStatus.title)
            addString("url", playerStatus.mediaUrl)
            if (sourceBody != null) addElement("source", sourceBody)
        })
        body.addString("url", playerStatus.mediaUrl)
        body.addNumber("volume", playerStatus.volume)
        addBooleanProperty(body, "repeat", playerStatus.isPlaylistRepeatEnabled)
        body.addString("state", playerStatus.state.id)
        body.addTimestamp("updated", playerStatus.timestampMs)
        body.addNumber("position", playerStatus.trackIndex)
        // Elapsed, duration and random are only written when known; a null value leaves the key
        // out rather than sending null.
        playerStatus.trackPositionMs?.let {
            body.addTimestamp("elapsed", it)
        }
        playerStatus.trackDurationMs?.let {
            body.addTimestamp("duration", it)
        }
        body.addTimestamp("created", playerStatus.trackSelectionTimeMs)
        body.addString("skill", skillName)
        playerStatus.isPlaylistShuffleEnabled?.let {
            addBooleanProperty(body, "random", it)
        }
        return body
    }

    private suspend fun sendStatus(credentials: Credentials, skillName: String, body: JsonObjectNode) {
        httpClient.post("player/status", credentials) { builder ->
            builder.addQueryParameter("skill_id", skillName)
            // The skill goes both into the query string and into the body's skill field.
            builder.addQueryParameter("as_global", "1")
            builder.setJsonBody(body.toString())
        }
    }

    suspend fun sendStatus(credentials: Credentials, playerStatus: PlayerStatus) {
        val sourceBody = playerStatus.source?.let { JsonTextParser.parse(it).toObject() }
        // A missing source, a missing skill_name key or an empty value all fall back to GLOBAL, so
        // {"skill_name":""} yields GLOBAL.
        val skillName = (sourceBody?.getString("skill_name")?.takeIf { it.isNotEmpty() }) ?: GLOBAL
        sendStatus(credentials, skillName, createBody(playerStatus, sourceBody, skillName))
    }

    private companion object {
        private const val GLOBAL = "__global__"
    }

}
