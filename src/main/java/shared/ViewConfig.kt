package shared

import androidx.annotation.LayoutRes

/** How an MVI screen shows: the layout of its content under its own toolbar. */
sealed class ViewConfig {
    abstract val layoutId: Int

    class ToolbarConfig(@LayoutRes override val layoutId: Int) : ViewConfig()

    /** Just the layout, which holds its own toolbar. */
    class Layout(@LayoutRes override val layoutId: Int) : ViewConfig()
}
