/*
 * Lets a caller ask a view to redraw itself in the theme.
 */
package theming

interface TintableView {
    fun applyTheme()
}
