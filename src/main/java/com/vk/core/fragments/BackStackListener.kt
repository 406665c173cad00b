package com.vk.core.fragments

/**
 * What keeps the back stack of a fragment host: a fragment asks it to take itself off the stack.
 */
interface BackStackListener {
    fun removeFromBackStack(fr: BaseFragment)

    fun getBackStackSize(): Int
}
