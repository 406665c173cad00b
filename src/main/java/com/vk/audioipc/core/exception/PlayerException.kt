package com.vk.audioipc.core.exception

/**
 * Выбрасывается сервисом при некорректном действии приложения с плеером
 */
class PlayerException(message: String? = null) : ServiceException(message.orEmpty()) {
    /**
     * toString prints only the class name, not the message it was built with.
     */
    override fun toString() = this.javaClass.simpleName

    companion object {
        const val serialVersionUID: Long = -213267252459873931L
    }
}
