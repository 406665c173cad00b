package com.vk.mvi.core.view

/**
 * A view that draws states; release() frees what it holds.
 */
interface StateView<S> {
    fun render(state: S)

    fun release()
}
