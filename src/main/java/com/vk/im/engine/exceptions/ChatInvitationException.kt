package com.vk.im.engine.exceptions

import com.vk.im.engine.models.Member

/**
 * Ошибка при приглашении участников в чат
 */
class ChatInvitationException(
        private val failedMembers: List<Member>) : Exception()
