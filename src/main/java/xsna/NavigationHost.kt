package xsna

import com.vk.core.fragments.FragmentHelper
import com.vk.navigation.NavigationDelegate

/** An activity that hosts the app's navigation and makes the helper of its fragments. */
interface NavigationHost : com.vk.navigation.NavigationHost {
    fun createFragmentHelper(): FragmentHelper

    fun navigationDelegate(): NavigationDelegate<*>

    override val navigationDelegate: NavigationDelegate<*>?
        get() = navigationDelegate()
}
