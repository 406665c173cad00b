package com.vk.navigation

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import navigation.DismissibleDialog

/**
 * An activity whose navigation sets up its screens' toolbars (the back icon, the tab's menu).
 */
interface NavigationDelegateProvider {
    fun getNavigationDelegate(): Delegate

    interface Delegate {
        fun setupToolbar(fragment: Fragment, toolbar: Toolbar)

        /** The screen on top of the navigation, where the delegate keeps one. */
        fun currentFragment(): Fragment? = null

        /** A dialog over the screens, closed with them; a delegate that keeps none ignores it. */
        fun addDialog(dialog: DismissibleDialog) {}

        fun removeDialog(dialog: DismissibleDialog) {}
    }
}
