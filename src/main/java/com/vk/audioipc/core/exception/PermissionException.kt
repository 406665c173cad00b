package com.vk.audioipc.core.exception

/**
 * Выбрасывается сервисом при отсутствии у приложения нужного доступа
 */
class PermissionException(message: String? = null) : ServiceException(message.orEmpty()) {
    /**
     * toString omits the message and returns just the class name.
     */
    override fun toString() = this.javaClass.simpleName

    companion object {
        const val serialVersionUID: Long = -3335326197693135108L
    }
}
