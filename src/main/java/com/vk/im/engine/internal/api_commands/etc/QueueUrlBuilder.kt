/*
 * Builds a long-poll request URL from a base URL, an action, the initiator's signed id, a wait
 * time and the keys and timestamps of all queue params.
 */
package com.vk.im.engine.internal.api_commands.etc

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.queue.QueueParam

/**
 * Собрать URL long-polling сервера
 */
object QueueUrlBuilder {

    enum class Action {
        CHECK,
        RELEASE
    }

    fun buildUrl(baseUrl: String, action: Action, initiator: Member, params: Collection<QueueParam>, wait: Long): String {
        val actionName = when (action) {
            QueueUrlBuilder.Action.CHECK -> "a_check"
            QueueUrlBuilder.Action.RELEASE -> "a_release"
        }
        val userId = initiator.getSignedId()
        val key = params.joinToString("") { it.key }
        val ts = params.joinToString("_") { it.ts }
        // wait is divided by 1000 with truncation, so 25500 becomes 25. Keys are joined with no
        // separator, and timestamps are joined with underscores in the same order.
        return "$baseUrl?act=$actionName&id=$userId&wait=${wait / 1_000}&key=$key&ts=$ts"
    }
}
