package com.vk.audioipc.core.exception

/**
 * Выбрасывается сервисом при некорректном действии,
 * которое не подпадает ни под одну из более понятных ошибок
 */
class IllegalActionException(message: String? = null) : ServiceException(message.orEmpty()) {
    /**
     * toString gives only the class name, so the message passed in never shows in logs built from
     * toString.
     */
    override fun toString() = this.javaClass.simpleName

    companion object {
        const val serialVersionUID: Long = 722451857517603967L
    }
}
