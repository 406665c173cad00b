package ru.pelraro.search.assistant.common.util.coroutines

import xsna.opi
import xsna.ov9

context(context: ov9)
fun requireJob(): opi {
    // Throws IllegalArgumentException when the context element looked up by opi.g0 is absent.
    return requireNotNull(context.c(opi.g0))
}
