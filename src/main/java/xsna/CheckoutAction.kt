package xsna

/**
 * What the checkout screen asks of its feature.
 */
sealed class CheckoutAction {
    /**
     * The screen came to the front: the cart is loaded again.
     */
    object Resume : CheckoutAction()
}
