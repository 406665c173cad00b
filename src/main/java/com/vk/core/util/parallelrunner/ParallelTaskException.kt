package com.vk.core.util.parallelrunner

/**
 * A task of ParallelTaskRunner failed; the cause is the task's own error.
 */
class ParallelTaskException(message: String, cause: Throwable) : RuntimeException(message, cause)
