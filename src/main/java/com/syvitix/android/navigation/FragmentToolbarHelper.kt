package com.syvitix.android.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.vk.core.fragments.BaseFragment

/**
 * The toolbar of a screen that sets up its own: the back icon when the screen can go back, and
 * the menu's items sent to the screen.
 */
object FragmentToolbarHelper {

    /** A screen shown over another one (or in an activity of its own) can go back. */
    @JvmStatic
    fun needsBackButton(fragment: Fragment): Boolean {
        val manager = fragment.parentFragmentManager
        return manager.backStackEntryCount > 0 || manager.fragments.size > 1 || fragment.activity?.isTaskRoot == false
    }

    @JvmStatic
    fun shouldShowNavigationIcon(fragment: Fragment): Boolean = needsBackButton(fragment)

    @JvmStatic
    fun setup(fragment: Fragment, toolbar: Toolbar) {
        toolbar.setOnMenuItemClickListener { item -> fragment.onOptionsItemSelected(item) }
    }

    @JvmStatic
    fun setupToolbar(fragment: Fragment, toolbar: Toolbar) = setup(fragment, toolbar)

    /** The toolbar's back icon closes the screen. */
    @JvmStatic
    fun onNavigationClick(fragment: Fragment) {
        if (fragment is BaseFragment) {
            fragment.finish()
        } else {
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
