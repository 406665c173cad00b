/*
 * Signals a network failure from the service; a null message becomes empty, and toString shows
 * only the class name.
 */
package com.vk.audioipc.core.exception

/**
 * Выбрасывается сервисом при ошибке сети
 */
class NetworkException(message: String? = null) : ServiceException(message.orEmpty()) {
    override fun toString() = this.javaClass.simpleName

    companion object {
        const val serialVersionUID: Long = -6493706528254204043L
    }
}
