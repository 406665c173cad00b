/*
 * Lists why the module stops and maps a start cause to its matching stop cause, where only PUSH
 * has one.
 */
package com.vk.im.engine

/**
 * Действие, вызвавшее остановку модуля
 */
enum class StopCause {
    APP_PAUSE,
    LOGOUT,
    SERVICE_DESTROY,
    PUSH;

    companion object {
        @JvmStatic
        fun fromStartCause(cause: StartCause): StopCause? {
            return when (cause) {
                StartCause.PUSH -> PUSH
                else -> null
            }
        }
    }
}
