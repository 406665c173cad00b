package com.vk.metrics.trackers

/**
 * An error that the app reports as critical: a state its code holds impossible, tracked apart
 * from ordinary failures.
 */
open class CriticalException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
