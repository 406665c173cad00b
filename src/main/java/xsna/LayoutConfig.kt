package xsna

import androidx.annotation.LayoutRes
import shared.ContentLayout

/** How a screen names its layout; [content] is what it shows. */
sealed class LayoutConfig(val content: ContentLayout) {
    class FromResource(@LayoutRes layoutId: Int) : LayoutConfig(ContentLayout.Resource(layoutId))
}
