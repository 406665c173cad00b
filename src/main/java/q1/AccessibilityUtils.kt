/*
 * Gives Java callers a static way to set or clear a view's accessibility delegate.
 */
package q1

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat

object AccessibilityUtils {
    @JvmStatic
    fun setDelegate(view: View, delegate: AccessibilityDelegateCompat?) {
        ViewCompat.setAccessibilityDelegate(view, delegate)
    }
}
