package xsna

/**
 * What the user does in the empty cart's block.
 */
sealed class CartAction {
    /** The button that leads to the market to choose goods. */
    object GoToCatalog : CartAction()
}
