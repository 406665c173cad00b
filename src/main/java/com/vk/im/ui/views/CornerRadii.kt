package com.vk.im.ui.views

/**
 * Corner radii of an image view, in pixels.
 */
class CornerRadii {
    var topLeft: Int = 0
        private set
    var topRight: Int = 0
        private set
    var bottomLeft: Int = 0
        private set
    var bottomRight: Int = 0
        private set

    fun reset() {
        setRadii(0, 0, 0, 0)
    }

    /** Sets each corner: top left, top right, bottom left, bottom right. */
    fun setRadii(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
    }

    /**
     * Sets [radius] on the corners chosen by [mask] (bits: TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT,
     * BOTTOM_RIGHT; ALL by default); the other corners get 0.
     */
    @JvmOverloads
    fun setRadius(radius: Int, mask: Int = ALL) {
        setRadii(
            if (mask and TOP_LEFT != 0) radius else 0,
            if (mask and TOP_RIGHT != 0) radius else 0,
            if (mask and BOTTOM_LEFT != 0) radius else 0,
            if (mask and BOTTOM_RIGHT != 0) radius else 0,
        )
    }

    fun isEmpty(): Boolean = topLeft == 0 && topRight == 0 && bottomLeft == 0 && bottomRight == 0

    companion object {
        const val TOP_LEFT = 1
        const val TOP_RIGHT = 2
        const val BOTTOM_LEFT = 4
        const val BOTTOM_RIGHT = 8
        const val ALL = TOP_LEFT or TOP_RIGHT or BOTTOM_LEFT or BOTTOM_RIGHT
    }
}
