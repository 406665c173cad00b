package j90

/** A view that paints with theme colours and repaints when the theme changes. */
interface ColorAware {
    fun updateColors()
}
