package xsna

/**
 * Takes the actions of the cart's views (list items, decorations, buttons) to the screen.
 */
fun interface CartActionHandler<A> {
    fun handle(action: A)
}
