package views

import androidx.fragment.app.Fragment

object FragmentUtils {
    /** Whether [fragment] or any fragment above it is hidden. */
    fun isHiddenInHierarchy(fragment: Fragment): Boolean {
        var current: Fragment? = fragment
        while (current != null) {
            if (current.isHidden) return true
            current = current.parentFragment
        }
        return false
    }
}
