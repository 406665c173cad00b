package xsna

/** The products of a shoppable video and the current state of its products panel (none until the panel is shown). */
class ShoppableInfo(val products: List<ShoppableProduct>) {
    var state: ShoppableState? = null
}
