package xsna

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vk.core.fragments.BaseFragment
import com.vk.navigation.NavigationHost
import com.vk.navigation.drawer.NavigationBottomDrawer

/**
 * Whether the screen offers the side drawer: it is the root of a tab of the activity's navigation
 * (its own tab class), not a screen opened on top of one.
 */
val Fragment.hasDrawerEntryPoint: Boolean
    get() {
        val fragment = this as? BaseFragment ?: return false
        val navigation = (activity as? NavigationHost)?.navigationDelegate ?: return false
        return navigation.findTabClass(fragment) == fragment.javaClass
    }

/**
 * Opens the side drawer (NavigationBottomDrawer) from the screen, in a bottom sheet over it. The
 * sheet closes when another screen comes to the front (the drawer opened it).
 */
fun Fragment.openNavigationDrawer(): BottomSheetDialog? {
    val context = context ?: return null
    val dialog = BottomSheetDialog(context)
    val drawer = NavigationBottomDrawer(context)
    drawer.ensureInitialized()
    dialog.setContentView(drawer)
    dialog.show()
    val screen = this
    val fragments = requireActivity().supportFragmentManager
    val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (f !== screen) dialog.dismiss()
        }
    }
    fragments.registerFragmentLifecycleCallbacks(callbacks, true)
    dialog.setOnDismissListener { fragments.unregisterFragmentLifecycleCallbacks(callbacks) }
    return dialog
}
