package com.vk.im.engine.events

/**
 * Эвент, отправляемый когда нужно инвалидировать закешированные данные
 *
 * [Reason]
 */
class OnCacheInvalidateEvent(source: Any?,
                             val reason: Reason): Event(source) {

    enum class Reason {
        SPACE,

        /**
         * при сложном изменении в БД
         */
        COMPLICATED_DB_CHANGE
    }

    /**
     * Shows only the reason; the source is left out of the string.
     */
    override fun toString(): String {
        return "OnCacheInvalidateEvent(reason=$reason)"
    }
}
