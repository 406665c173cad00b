package xsna

/**
 * What the cart screens take from their scope: one repository for the screen's lifetime.
 */
class CartComponent {
    val cartRepository: CartRepository = CartRepository()
}
