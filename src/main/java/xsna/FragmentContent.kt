package xsna

import androidx.annotation.LayoutRes

/**
 * What a screen shows as its content; a screen that reuses another's logic swaps in its own.
 */
sealed class FragmentContent {
    /** The content inflated from the layout [layoutRes]. */
    data class Layout(@LayoutRes val layoutRes: Int) : FragmentContent()
}
