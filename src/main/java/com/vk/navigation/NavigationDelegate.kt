package com.vk.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.fragments.FragmentManager
import shared.InsetsConsumer
import shared.ScreenOverlay
import xsna.DismissCallback

/**
 * The navigation of an activity: it shows the activity's screens (fragments), routes the
 * intents that the activity gets, and answers back presses. The activity hands each of its
 * lifecycle calls on to it.
 */
abstract class NavigationDelegate<A : Activity>(val activity: A, val topNavigation: Boolean) : SectionResolver {
    private var resultListener: DismissCallback? = null

    /** Hears the result that a screen shown over the activity closes with. */
    fun setListener(listener: DismissCallback?) {
        resultListener = listener
    }

    fun onResult(resultCode: Int) {
        resultListener?.onResult(resultCode)
    }

    private val insetsConsumers = ArrayList<InsetsConsumer>()
    private val overlays = ArrayList<ScreenOverlay>()

    /** A screen laid out under the system bars: it gets the activity's system bar insets. */
    fun addListener(consumer: InsetsConsumer) {
        if (consumer !in insetsConsumers) insetsConsumers.add(consumer)
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            ?.getInsets(WindowInsetsCompat.Type.systemBars()) ?: return
        consumer.applyInsets(Rect(insets.left, insets.top, insets.right, insets.bottom))
    }

    fun removeListener(consumer: InsetsConsumer) {
        insetsConsumers.remove(consumer)
    }

    /** Shows [overlay] over the activity's screens, once. */
    fun addOverlay(overlay: ScreenOverlay) {
        if (overlay !in overlays) {
            overlays.add(overlay)
            overlay.show(activity)
        }
    }

    fun removeOverlay(overlay: ScreenOverlay) {
        if (overlays.remove(overlay)) overlay.hide()
    }

    open fun createFragment(clazz: Class<out FragmentImpl>?): FragmentImpl? = clazz?.getDeclaredConstructor()?.newInstance()

    open fun openFragment(clazz: Class<out FragmentImpl>?, args: Bundle?, forResult: Boolean) {
        clazz?.let { openFragment(it, args) }
    }

    open fun onPreCreate(savedInstanceState: Bundle?) {}

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onNewIntent(intent: Intent) {}

    open fun onResume() {}

    open fun onDestroy() {}

    open fun onSaveInstanceState(outState: Bundle) {}

    open fun onRestoreInstanceState(savedInstanceState: Bundle) {}

    abstract fun provideFragmentHost(): FragmentManager

    abstract fun getCurrentFragment(): BaseFragment?

    /**
     * A screen of the given class that the activity holds (on the stack, shown or not), or null.
     */
    open fun findFragment(fr: Class<out BaseFragment>): BaseFragment? =
        (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.firstOrNull { fr.isInstance(it) && !it.isRemoving } as? BaseFragment

    /**
     * The top screen is on its way out, so it is not animated again.
     */
    fun isTopFragmentLocked(): Boolean = getCurrentFragment()?.isRemoving == true

    /** Whether the given screen is the one shown on top. */
    fun isTop(fragment: Fragment): Boolean = getCurrentFragment() === fragment

    /**
     * The root screen of the tab that holds the fragment.
     */
    abstract fun findTabClass(fr: BaseFragment): Class<out BaseFragment>?

    /**
     * True when the press was handled here.
     */
    abstract fun onBackPressed(): Boolean

    abstract fun openFragment(fr: Class<out BaseFragment>, args: Bundle?)

    /**
     * True when the intent opened a screen in this activity; false lets the activity start it.
     */
    abstract fun startActivity(intent: Intent): Boolean

    abstract fun startForResult(currentFragment: BaseFragment, intent: Intent, requestCode: Int): Boolean

    abstract fun isOwnIntent(intent: Intent): Boolean

    open fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {}

    open fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {}

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    open fun shouldBlockTouchEvents(): Boolean = false

    open fun shouldBlockKeyEvents(): Boolean = false

    override fun resolveSectionClass(fragment: Fragment): Class<out Fragment>? =
        (fragment as? BaseFragment)?.let { findTabClass(it) }

    /**
     * The shown screen changed: the activity's menu is built anew for it.
     */
    fun onNavigationStateChanged() {
        activity.invalidateOptionsMenu()
    }
}
