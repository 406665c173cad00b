package xsna

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.vk.core.fragments.BaseFragment

/** The navigation of a screen's toolbar: closing the screen, and whether a host screen claims it. */
object ToolbarNavigationHelper {
    @JvmStatic
    fun close(fragment: Fragment) {
        if (fragment is BaseFragment) fragment.finish() else fragment.requireActivity().finish()
    }

    /**
     * A screen nested in another one leaves its toolbar's navigation to the host, which claims it
     * (and the screen shows no navigation icon); a top screen handles its own.
     */
    @JvmStatic
    fun handleToolbar(fragment: Fragment, toolbar: Toolbar): Boolean {
        if (fragment.parentFragment == null) return false
        toolbar.navigationIcon = null
        return true
    }
}
