package com.vk.im.engine.reporters.performance

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * Times the steps of a long poll history sync, per trace id, and counts gaps and loops.
 */
class LongPollHistoryReporter {

    enum class Span {
        FULL_SYNC,
        REQUEST,
        BUILD_TASKS,
        PREPARE_TASKS,
        MISSED_TOTAL,
        SYNC_CHANGES,
        NOTIFY_ENVIRONMENT
    }

    private val started = ConcurrentHashMap<String, Long>()
    private val durations = ConcurrentHashMap<String, Long>()

    @Volatile var gaps: Int = 0
        private set
    @Volatile var loops: Int = 0
        private set

    private fun key(span: Span, traceId: String) = "$traceId/$span"

    fun begin(span: Span, traceId: String?) {
        if (traceId != null) {
            started[key(span, traceId)] = SystemClock.elapsedRealtime()
        }
    }

    fun startSpan(span: Span, traceId: String, parent: Span?) = begin(span, traceId)

    fun endSpan(span: Span, traceId: String, parent: Span?) {
        val start = started.remove(key(span, traceId)) ?: return
        durations[key(span, traceId)] = SystemClock.elapsedRealtime() - start
    }

    fun finish(span: Span, traceId: String?) {
        if (traceId != null) {
            endSpan(span, traceId, null)
        }
    }

    /** How long [span] of the sync [traceId] took, in ms, once it ended. */
    fun duration(span: Span, traceId: String): Long? = durations[key(span, traceId)]

    fun onHistoryGap(traceId: String?) {
        gaps++
    }

    fun onLoopDetected(traceId: String?) {
        loops++
    }
}
