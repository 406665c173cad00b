package shared

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Receives the timings of finished network calls and hands each report to its listeners.
 */
object NetStatReporter {

    data class Report(
        val queueTimeMs: Long,
        val connectTimeMs: Long,
        val responseTimeMs: Long,
        val foreground: Boolean,
        val connectionType: Int,
        val label: String,
        val networkType: String,
        val debug: Boolean,
        val loaderId: String,
        val error: Throwable?,
    )

    private val listeners = CopyOnWriteArrayList<(Report) -> Unit>()

    fun addListener(listener: (Report) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Report) -> Unit) {
        listeners.remove(listener)
    }

    fun reportRequest(
        queueTimeMs: Long,
        connectTimeMs: Long,
        responseTimeMs: Long,
        foreground: Boolean,
        connectionType: Int,
        label: String,
        networkType: String,
        debug: Boolean,
        loaderId: String,
        error: Throwable?,
    ) {
        val report = Report(queueTimeMs, connectTimeMs, responseTimeMs, foreground, connectionType, label, networkType, debug, loaderId, error)
        for (listener in listeners) {
            listener(report)
        }
    }
}
