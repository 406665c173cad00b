package theme

/**
 * A view that redraws itself in the colours of the current theme when asked.
 */
interface Themable {
    fun applyTheme()
}
