package com.vk.im.engine.internal.merge.messages

/**
 * Strategy for picking one message when several compete during a merge.
 */
enum class WeightStrategy {

    /**
     * Определяет наиболее важное сообщение исходя из его состояния.
     */
    AUTO,

    /**
     * Выбирает последнее сообщение в списке.
     */
    FORCE_LATEST
}
