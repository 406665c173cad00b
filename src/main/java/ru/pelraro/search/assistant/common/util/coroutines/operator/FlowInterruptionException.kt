package ru.pelraro.search.assistant.common.util.coroutines.operator

import java.util.concurrent.CancellationException

/**
 * Any operator operating on the flow can throw that exception to abort the processing of the flow as soon as possible.
 */
internal class FlowInterruptionException : CancellationException("Flow was aborted, no more elements needed")
