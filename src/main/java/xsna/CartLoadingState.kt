package xsna

/**
 * Whether the cart screen has shown its loading look since the last finished load.
 */
class CartLoadingState {
    var isShown: Boolean = false
        private set

    fun shown() {
        isShown = true
    }

    fun reset() {
        isShown = false
    }
}
