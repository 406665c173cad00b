package com.vk.im.engine.reporters.performance

/**
 * Why the cached history was marked as having a gap.
 */
object LongPollExpiredReporter {
    enum class Reason {
        LONG_POLL_HISTORY,
        LONG_POLL_EXPIRED
    }
}
