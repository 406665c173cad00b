package com.vk.mvi.compose.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** A value a Compose screen renders; a new one recomposes what reads it. */
class RenderState<T>(initial: T) {
    private val value = mutableStateOf(initial)

    @Composable
    fun state(): State<T> = value

    fun update(newValue: T) {
        value.value = newValue
    }
}
