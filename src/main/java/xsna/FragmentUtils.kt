package xsna

import androidx.fragment.app.Fragment
import com.vk.core.fragments.BaseFragment

/**
 * Closing screens.
 */
object FragmentUtils {

    /**
     * Closes the screen: an app screen leaves its host's back stack; any other fragment ends its
     * activity.
     */
    @JvmStatic
    fun close(fragment: Fragment) {
        if (fragment is BaseFragment) {
            fragment.finish()
        } else {
            fragment.activity?.finish()
        }
    }
}
