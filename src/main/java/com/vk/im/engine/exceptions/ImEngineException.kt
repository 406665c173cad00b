package com.vk.im.engine.exceptions

/**
 * A failure of the engine's own work.
 */
open class ImEngineException(msg: String? = null, cause: Throwable? = null) : RuntimeException(msg, cause)
