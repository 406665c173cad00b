package me.brasavel.appkit.fragments

import android.content.res.Configuration
import com.vk.core.fragments.BaseFragment

/**
 * A list screen of the app kit: knows the screen's size class and takes the search query of its
 * host.
 */
open class AppKitFragment : BaseFragment() {

    /** Whether the screen is a tablet one (its smallest width is at least 600 dp). */
    val A: Boolean
        get() = configuration()?.smallestScreenWidthDp?.let { it >= 600 } ?: false

    /** The screen's width in dp. */
    val B: Int
        get() = configuration()?.screenWidthDp ?: 0

    /** The screen's height in dp. */
    val C: Int
        get() = configuration()?.screenHeightDp ?: 0

    private fun configuration(): Configuration? = context?.resources?.configuration

    /** The host's search query changed (null or empty: no search). */
    open fun onSearchQuery(s: String?) {
    }
}
