/*
 * Holds the engine's long poll statistics and history reporter, each created once with the holder,
 * so every accessor call returns the same instance.
 */
package xsna

import com.vk.im.engine.reporters.performance.LongPollHistoryReporter

/**
 * The engine's own statistics and reporters.
 */
class ImEngineInternals {

    private val statistics = LongPollStatistics()
    private val reporters = Reporters()

    fun longPollStatistics(): LongPollStatistics = statistics

    fun reporters(): Reporters = reporters

    class Reporters {
        private val history = LongPollHistoryReporter()

        fun longPollHistoryReporter(): LongPollHistoryReporter = history
    }
}
