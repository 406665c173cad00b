package com.vk.clips.compose

import android.content.Context
import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.setViewTreeLifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import xsna.LifecycleScopeOwner

/**
 * Compose content of a clips screen shown in a view: [ThemedContent] draws the last state given to
 * [render] in the light or dark theme, and hands what the user does to the action listener.
 */
abstract class ThemedComposeContent<S : Any, A : Any>(
    lifecycleOwner: LifecycleScopeOwner,
    context: Context,
    private val isLight: Boolean,
) {
    private val viewState = mutableStateOf<S?>(null)
    private var actionListener: (A) -> Unit = {}

    private val view: ComposeView = ComposeView(context).apply {
        setViewTreeLifecycleOwner(lifecycleOwner.owner)
        setContent {
            MaterialTheme(colors = if (isLight) lightColors() else darkColors()) {
                viewState.value?.let { ThemedContent(it) { action -> actionListener(action) } }
            }
        }
    }

    fun view(): View = view

    fun render(state: S) {
        viewState.value = state
    }

    fun setActionListener(listener: (A) -> Unit) {
        actionListener = listener
    }

    @Composable
    abstract fun ThemedContent(viewState: S, onAction: (A) -> Unit)

    /** The last value of this stream, [initial] until its first one; read on the main thread. */
    @Composable
    protected fun <T : Any> Observable<T>.collectState(initial: T): State<T> {
        val state = remember(this) { mutableStateOf(initial) }
        DisposableEffect(this) {
            val subscription = observeOn(AndroidSchedulers.mainThread()).subscribe { state.value = it }
            onDispose { subscription.dispose() }
        }
        return state
    }
}
