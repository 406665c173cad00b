package xsna

import android.os.Bundle
import androidx.annotation.LayoutRes

/** The content of an MVI screen that names it as view content: a layout to inflate. */
sealed class ViewContent {
    class Layout(@LayoutRes val layoutId: Int) : ViewContent()
}

/** The arguments an MVI screen was opened with, handed to its feature on creation. */
class MviFeatureArgs(val arguments: Bundle)

/**
 * Where a feature works: its screen's key, whether it runs on a tablet and whether its screen
 * was on the stack of its host when the feature was created.
 */
data class FeatureEnvironment(val key: String, val isTablet: Boolean, val isInStack: Boolean)
