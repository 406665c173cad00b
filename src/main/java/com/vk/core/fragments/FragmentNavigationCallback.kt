package com.vk.core.fragments

/**
 * Told by [FragmentNavigationController] of each move between fragments and of the stack (tab)
 * that comes to the front.
 */
interface FragmentNavigationCallback {
    /**
     * forwardNav is false when going back. performPendingOperations must be called once the
     * transition is done: it applies the deferred hides and removes.
     */
    fun onFragmentChanged(
        fragmentOld: BaseFragment?,
        fragmentNew: BaseFragment,
        forwardNav: Boolean,
        performPendingOperations: () -> Unit
    )

    fun onTabSelected(fragment: Class<out BaseFragment>)

    /**
     * The shown root screen was asked for again; true when that was handled.
     */
    fun onFragmentReselected(fragment: BaseFragment?): Boolean
}
