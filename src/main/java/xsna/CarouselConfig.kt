package xsna

/**
 * The measures of the accounts carousel in pixels: the size of an item, the space left beside
 * an item centered on the screen, and the screen's width.
 */
data class CarouselConfig(val itemSize: Int, val centerOffset: Int, val screenWidth: Int)
