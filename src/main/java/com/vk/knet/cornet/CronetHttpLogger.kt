/*
 * Defines the Cronet HTTP client's logging interface and a factory that builds loggers over a
 * CronetLogSink. Verbose and error calls pass straight through to the sink. Debug calls are
 * dropped unless their category is in the chosen set.
 */
package com.vk.knet.cornet

import xsna.CronetLogSink

interface CronetHttpLogger {
    fun logVerbose(vararg args: Any?)
    fun logError(vararg args: Any?)
    fun logDebug(type: DebugType, vararg args: Any?)

    enum class DebugType {
        NATIVE_BUFFER,
        EXEC_POOL,
        CLIENT_TIMEOUTS,
        CLIENT_QUEUE,
        CLIENT_CALLBACK,
        CLIENT_BUILDER,
        CLIENT_STATE;

        companion object {
            private val allTypesLazy = lazy { values().toSet() }
            private val releaseTypesLazy = lazy { setOf(CLIENT_BUILDER, NATIVE_BUFFER, EXEC_POOL) }

            /**
             * Set of every DebugType, built once on first read.
             */
            val all: Set<DebugType> get() = allTypesLazy.value
        }
    }

    companion object LoggerFactory {
        fun create(
            sink: CronetLogSink,
            types: Set<DebugType>,
        ): CronetHttpLogger = object : CronetHttpLogger {
            override fun logVerbose(vararg args: Any?) {
                sink.logVerbose(*args)
            }

            override fun logError(vararg args: Any?) {
                sink.logError(*args)
            }

            override fun logDebug(type: DebugType, vararg args: Any?) {
                if (type in types) {
                    // Enabled debug entries reach the sink as verbose calls with the category
                    // prepended: logDebug(EXEC_POOL, x) becomes sink.logVerbose(EXEC_POOL, x).
                    sink.logVerbose(type, *args)
                }
            }
        }

        val NO_OP = object : CronetHttpLogger {
            override fun logVerbose(vararg args: Any?) = Unit
            override fun logError(vararg args: Any?) = Unit
            override fun logDebug(type: DebugType, vararg args: Any?) = Unit
        }
    }

}
