package com.vk.im.engine.exceptions

/**
 * Ошибка при заливке аттача
 */
class AttachUploadException(msg: String,
                            cause: Throwable?): ImEngineException(msg, cause)
