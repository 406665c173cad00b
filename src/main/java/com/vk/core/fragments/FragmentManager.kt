package com.vk.core.fragments

import androidx.fragment.app.FragmentTransaction

/**
 * The host's fragment manager as the navigation controller uses it: changes are gathered in one
 * transaction between beginTransaction and commit, and fragments are found by their entry id,
 * which is their tag.
 */
class FragmentManager(private val manager: androidx.fragment.app.FragmentManager) {

    private var transaction: FragmentTransaction? = null

    var backStackListener: BackStackListener? = null
        private set

    fun setBackStackListener(listener: BackStackListener?) {
        backStackListener = listener
    }

    /**
     * Starts a transaction, or keeps the one already open.
     */
    fun beginTransaction() {
        if (transaction == null) {
            transaction = manager.beginTransaction()
        }
    }

    private fun current(): FragmentTransaction = transaction
        ?: throw IllegalStateException("beginTransaction must be called first")

    fun setCustomAnimations(enter: Int, exit: Int) {
        current().setCustomAnimations(enter, exit)
    }

    fun add(containerId: Int, fragment: BaseFragment, tag: String) {
        current().add(containerId, fragment, tag)
    }

    fun show(fragment: BaseFragment) {
        current().show(fragment)
    }

    fun hide(fragment: BaseFragment) {
        current().hide(fragment)
    }

    fun remove(fragment: BaseFragment) {
        current().remove(fragment)
    }

    /**
     * Runs the open transaction at once, so the fragments it adds can be found right after.
     */
    fun commit() {
        val t = transaction ?: return
        transaction = null
        t.commitNowAllowingStateLoss()
    }

    fun findFragment(id: String): BaseFragment? = manager.findFragmentByTag(id) as? BaseFragment

    fun isStateSaved(): Boolean = manager.isStateSaved
}
