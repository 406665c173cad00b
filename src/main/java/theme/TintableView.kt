package theme

/** A screen with tabs that rebinds its tab views when the theme changes. */
interface TintableView {
    fun refreshTabs()
}
