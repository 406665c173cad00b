package ru.pelraro.search.assistant.common.util.coroutines

import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

fun CoroutineContext.requireJob(): Job {
    // Throws IllegalArgumentException when the context element looked up by the Job key is absent.
    return requireNotNull(this[Job])
}
