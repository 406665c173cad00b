package themes

/** A view that takes its colours from the theme and paints itself again when the theme changes. */
interface TintableView {
    fun updateTint()
}
