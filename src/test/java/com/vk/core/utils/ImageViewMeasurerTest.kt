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

    @Test
    fun minRatioKeepsWideImagesAtFullWidth() {
        val rect = Rect()
        measurer.measure(600, 1200, 600, false, ImageViewMeasurer.HeightMode.MIN_RATIO, rect)
        assertEquals(600, rect.right)
        assertEquals(300, rect.bottom)
    }

    @Test
    fun minRatioFloorsTallImagesAtThreeQuarters() {
        val rect = Rect()
        measurer.measure(600, 500, 1000, false, ImageViewMeasurer.HeightMode.MIN_RATIO, rect)
        assertEquals(800, rect.bottom)
        assertEquals(400, rect.right)
    }

    @Test
    fun doubleWidthCapsHeightAtTwiceTheWidth() {
        val rect = Rect()
        // density 1 (mdpi): dp(imageWidth) == imageWidth
        measurer.measure(400, 400, 1600, false, ImageViewMeasurer.HeightMode.DOUBLE_WIDTH, rect)
        assertEquals(800, rect.bottom)
        assertEquals(200, rect.right)
    }

    @Test
    fun fixedRatioIgnoresTheImageShape() {
        val rect = Rect()
        measurer.measure(600, 100, 900, true, ImageViewMeasurer.HeightMode.MIN_RATIO, rect)
        assertEquals(600, rect.right)
        assertEquals(400, rect.bottom)
    }

    @Test
    fun zeroSizeLeavesTheRectEmpty() {
        val rect = Rect(1, 2, 3, 4)
        measurer.measure(600, 0, 100, false, ImageViewMeasurer.HeightMode.DOUBLE_WIDTH, rect)
        assertTrue(rect.isEmpty)
        measurer.measure(600, 100, 0, false, ImageViewMeasurer.HeightMode.MIN_RATIO, rect)
        assertTrue(rect.isEmpty)
    }
}
