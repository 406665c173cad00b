package com.vk.im.engine

/**
 * Действие, вызвавшее старт модуля
 */
enum class StartCause {
    /**
     * Only PUSH has a matching StopCause; see StopCause.fromStartCause.
     */
    APP_RESUME,
    PUSH,
    LOGIN,
    CHANGE_CONFIG,

    /** быстрая очистка кеша */
    CLEAR_CACHE,

    /** полная очистка кеша и экспорт данных */
    EXPORT_CACHE
}
