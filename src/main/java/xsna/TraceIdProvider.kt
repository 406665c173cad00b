package xsna

import java.util.UUID

/**
 * Ids that tie the timed steps of one sync together.
 */
object TraceIdProvider {

    /** When off, no id is given and the steps run untimed. */
    @Volatile
    var enabled: Boolean = true

    @JvmStatic
    fun newTraceId(): String? = if (enabled) UUID.randomUUID().toString() else null
}
