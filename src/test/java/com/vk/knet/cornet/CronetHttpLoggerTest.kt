/*
 * Checks how CronetHttpLogger routes calls into a CronetLogSink that records each call's arguments
 * as a list. Debug lines reach logVerbose only for the DebugTypes passed to create, with the type
 * prepended to the arguments. Errors reach logError unchanged, and NO_OP forwards nothing to this
 * sink.
 */
package com.vk.knet.cornet

import org.junit.Assert.assertEquals
import org.junit.Test
import xsna.CronetLogSink

class CronetHttpLoggerTest {
    private val verbose = mutableListOf<List<Any?>>()
    private val errors = mutableListOf<List<Any?>>()
    private val sink = object : CronetLogSink {
        override fun logVerbose(vararg args: Any?) {
            verbose.add(args.toList())
        }

        override fun logError(vararg args: Any?) {
            errors.add(args.toList())
        }
    }

    @Test
    fun debugLinesPassOnlyForChosenTypesWithTheTypeFirst() {
        val logger = CronetHttpLogger.create(sink, setOf(CronetHttpLogger.DebugType.CLIENT_QUEUE))
        logger.logDebug(CronetHttpLogger.DebugType.CLIENT_QUEUE, "queued", 3)
        // EXEC_POOL is not in the chosen set, so this line never reaches the sink.
        logger.logDebug(CronetHttpLogger.DebugType.EXEC_POOL, "dropped")
        logger.logError("boom")
        assertEquals(listOf(listOf<Any?>(CronetHttpLogger.DebugType.CLIENT_QUEUE, "queued", 3)), verbose)
        assertEquals(listOf(listOf<Any?>("boom")), errors)
    }

    @Test
    fun noOpDropsEverything() {
        CronetHttpLogger.NO_OP.logVerbose("x")
        CronetHttpLogger.NO_OP.logDebug(CronetHttpLogger.DebugType.CLIENT_STATE, "y")
        assertEquals(0, verbose.size)
    }
}
