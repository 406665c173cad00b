/*
 * Keeps one Session per session id in a map guarded by this object's lock. markPoint with
 * REQUEST_OPEN creates or replaces the session, later points and spans record clock times into it,
 * and CONTENT_SHOWN or interrupt removes it and builds a Report. Calls for an unknown session id
 * do nothing, so points before REQUEST_OPEN or after the end are dropped.
 */
package com.vk.im.ui.reporters

import android.os.SystemClock
import com.vk.im.engine.reporters.performance.OpenChatListReporter
import com.vk.im.engine.reporters.performance.OpenChatListReporter.MeasuringPoint
import com.vk.im.engine.reporters.performance.OpenChatListReporter.Span
import xsna.UiMeasuringTracker
import java.util.EnumMap

/**
 * Measures each opening of the dialogs list under its session id: a session starts at
 * REQUEST_OPEN and ends at CONTENT_SHOWN, which the attached tracker marks on the first draw,
 * or at an interrupt. A finished session is handed to the sink.
 */
class OpenChatListReporterImpl(
    private val sink: (Report) -> Unit,
    private val clock: () -> Long = { SystemClock.elapsedRealtime() }
) : OpenChatListReporter {

    /**
     * The times of the points and the lengths of the spans, in ms from REQUEST_OPEN.
     */
    data class Report(
        val sessionId: String,
        val trackId: String?,
        val points: Map<MeasuringPoint, Long>,
        val spans: Map<Span, Long>,
        val interrupted: Boolean
    )

    // spanStarts holds spans begun but not yet ended; only ended spans reach spans and the report.
    private class Session {
        val points = EnumMap<MeasuringPoint, Long>(MeasuringPoint::class.java)
        val spanStarts = EnumMap<Span, Long>(Span::class.java)
        val spans = EnumMap<Span, Long>(Span::class.java)
        var trackId: String? = null
    }

    private val sessions = HashMap<String, Session>()

    @Synchronized
    override fun markPoint(point: MeasuringPoint, sessionId: String, extra: String?) {
        // A repeated REQUEST_OPEN drops the old session's data without reporting it.
        val session = if (point == MeasuringPoint.REQUEST_OPEN) {
            Session().also { sessions[sessionId] = it }
        } else {
            sessions[sessionId] ?: return
        }
        // Only the first time of each point counts; a repeat keeps the earlier value.
        if (!session.points.containsKey(point)) session.points[point] = clock()
        if (point == MeasuringPoint.CONTENT_SHOWN) finish(sessionId, interrupted = false)
    }

    @Synchronized
    override fun startSpan(span: Span, sessionId: String, extra: String?) {
        val session = sessions[sessionId] ?: return
        session.spanStarts[span] = clock()
    }

    @Synchronized
    override fun endSpan(span: Span, sessionId: String, extra: String?) {
        val session = sessions[sessionId] ?: return
        // An end with no start is ignored; removing the start makes a second end a no-op, while a
        // restarted span overwrites its length.
        val start = session.spanStarts.remove(span) ?: return
        session.spans[span] = clock() - start
    }

    @Synchronized
    override fun isTracking(sessionId: String?): Boolean = sessionId != null && sessions.containsKey(sessionId)

    @Synchronized
    override fun interrupt(sessionId: String) {
        if (sessions.containsKey(sessionId)) finish(sessionId, interrupted = true)
    }

    @Synchronized
    override fun linkTrackId(sessionId: String, trackId: String) {
        sessions[sessionId]?.trackId = trackId
    }

    override fun attachTracker(sessionId: String, tracker: UiMeasuringTracker) {
        // If the session ended before the first draw, markPoint finds no session and does nothing;
        // markPoint takes the lock itself.
        tracker.addFirstDrawListener { markPoint(MeasuringPoint.CONTENT_SHOWN, sessionId, null) }
    }

    private fun finish(sessionId: String, interrupted: Boolean) {
        val session = sessions.remove(sessionId) ?: return
        // Points become offsets: REQUEST_OPEN at 1000 and CONTENT_SHOWN at 1350 are reported as 0
        // and 350.
        val start = session.points[MeasuringPoint.REQUEST_OPEN] ?: return
        sink(
            Report(
                sessionId = sessionId,
                trackId = session.trackId,
                points = session.points.mapValues { it.value - start },
                spans = HashMap(session.spans),
                interrupted = interrupted
            )
        )
    }
}
