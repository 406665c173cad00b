package xsna

import com.google.android.material.tabs.TabLayout

/** Helpers of the material tab strip. */
object TabLayoutUtils {
    /** Takes the strip back to no tabs and no selection listeners, before it is set up again. */
    @JvmStatic
    fun reset(tabs: TabLayout) {
        tabs.clearOnTabSelectedListeners()
        tabs.removeAllTabs()
    }
}
