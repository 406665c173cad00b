package xsna

import androidx.annotation.LayoutRes

/** How an MVI screen that owns its config (ScreenConfigOwner) builds its view: from a layout. */
sealed class ScreenConfig {
    class Layout(@LayoutRes val layoutId: Int) : ScreenConfig()
}

/** A screen that names its own view's config. */
interface ScreenConfigOwner {
    fun getScreenConfig(): ScreenConfig
}
