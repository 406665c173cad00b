package com.vk.audioipc.core.exception

/**
 * Верхнеуровневый класс ошибок, который кидает АПИ
 */
open class ServiceException(message: String? = null) : Exception(message)
