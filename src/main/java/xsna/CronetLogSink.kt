package xsna

/**
 * Where the network engine's log lines go.
 */
interface CronetLogSink {
    fun logVerbose(vararg args: Any?)
    fun logError(vararg args: Any?)
}
