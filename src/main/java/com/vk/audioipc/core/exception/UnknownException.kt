package com.vk.audioipc.core.exception

/**
 * Выбрасывается сервисом на все неизвестные ему ошибки
 */
class UnknownException(message: String? = null) : ServiceException(message.orEmpty()) {
    /**
     * toString omits the message and yields only the class name.
     */
    override fun toString() = this.javaClass.simpleName

    companion object {
        /**
         * This value is the same as the one in PermissionException.
         */
        const val serialVersionUID: Long = -3335326197693135108L
    }
}
