/*
 * Enumerates the reasons for banning a story question, each with its server key.
 */
package com.vk.api.stories

enum class StoriesBanQuestionReason (private val serverKey: String) {
    SPAM("spam"), ABUSE("abuse"), SUICIDE("suicide"), OTHER("other");

    fun getServerKey() = serverKey
}
