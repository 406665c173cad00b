/*
 * Robolectric tests for ImageViewMeasurer.measure, which writes into a Rect the width and height
 * for showing an image within a maximum width. MIN_RATIO keeps wide images at full width and holds
 * tall images to a height of four thirds of the maximum width. DOUBLE_WIDTH holds the height to
 * twice the width. A fixed ratio ignores the image's shape, and a zero width or height leaves the
 * Rect empty.
 */
package com.vk.core.utils

import android.graphics.Rect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageViewMeasurerTest {

    private val measurer = ImageViewMeasurer.instance

    /** The rect that measure fills: left and top stay 0, right is the width, bottom the height. */
    private fun measured(maxWidth: Int, imageWidth: Int, imageHeight: Int, fixedRatio: Boolean, mode: ImageViewMeasurer.HeightMode): Rect =
        Rect().also { measurer.measure(maxWidth, imageWidth, imageHeight, fixedRatio, mode, it) }

    @Test
    fun minRatioKeepsWideImagesAtFullWidth() {
        // 1200×600 scaled to the maximum width of 600 gives a height of 300, keeping 2:1.
        assertEquals(Rect(0, 0, 600, 300), measured(600, 1200, 600, false, ImageViewMeasurer.HeightMode.MIN_RATIO))
    }

    @Test
    fun minRatioFloorsTallImagesAtThreeQuarters() {
        // 500×1000 in 600: height stops at 800 = 600 × 4/3, and width 400 keeps the image's 1:2
        // shape.
        assertEquals(Rect(0, 0, 400, 800), measured(600, 500, 1000, false, ImageViewMeasurer.HeightMode.MIN_RATIO))
    }

    /**
     * 400×1600 at a maximum width of 400: height stops at 800 = 2 × 400, and width 200 keeps the
     * 1:4 shape.
     */
    @Test
    fun doubleWidthCapsHeightAtTwiceTheWidth() {
        // density 1 (mdpi): dp(imageWidth) == imageWidth
        assertEquals(Rect(0, 0, 200, 800), measured(400, 400, 1600, false, ImageViewMeasurer.HeightMode.DOUBLE_WIDTH))
    }

    @Test
    fun fixedRatioIgnoresTheImageShape() {
        // A 100×900 image still gets 600×400, a 3:2 box set only by the maximum width.
        assertEquals(Rect(0, 0, 600, 400), measured(600, 100, 900, true, ImageViewMeasurer.HeightMode.MIN_RATIO))
    }

    @Test
    fun zeroSizeLeavesTheRectEmpty() {
        // The Rect starts non-empty, so an empty result shows that measure cleared it for a zero
        // width and for a zero height.
        val rect = Rect(1, 2, 3, 4)
        measurer.measure(600, 0, 100, false, ImageViewMeasurer.HeightMode.DOUBLE_WIDTH, rect)
        assertTrue(rect.isEmpty)
        measurer.measure(600, 100, 0, false, ImageViewMeasurer.HeightMode.MIN_RATIO, rect)
        assertTrue(rect.isEmpty)
    }
}
