/*
 * Adds a Fragment extension that builds a Lifecycled bound to that fragment.
 */
package ru.pelraro.search.assistant.common.util.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import util.Producer

/**
 * The fragment itself is passed last to Lifecycled's constructor.
 */
fun <T : Any> Fragment.lifecycled(
    minState: Lifecycle.State = Lifecycle.State.INITIALIZED,
    factory: Producer<out T>,
) = Lifecycled(minState, factory, this)
