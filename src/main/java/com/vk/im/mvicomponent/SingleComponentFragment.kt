/*
 * Adapts the multi-component screen to one component by wrapping what createComponent builds in a
 * one-item list.
 */
package com.vk.im.mvicomponent

import androidx.annotation.LayoutRes

/**
 * A screen made of one MVI component.
 */
abstract class SingleComponentFragment(@LayoutRes layoutId: Int) : MultiComponentFragment(layoutId) {
    abstract fun createComponent(): MviComponent<*, *, *, *, *, *, *>

    override fun createComponents(): Iterable<MviComponent<*, *, *, *, *, *, *>> = listOf(createComponent())
}
