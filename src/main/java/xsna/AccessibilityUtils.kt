package xsna

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Accessibility helpers for views whose description follows their state. */
object AccessibilityUtils {

    /**
     * Screen readers read [view] by what [provider] gives at the time they ask, in place of its
     * content description.
     */
    @JvmStatic
    fun setDescriptionProvider(view: View, provider: () -> CharSequence?) {
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.contentDescription = provider()
            }
        }
    }
}
