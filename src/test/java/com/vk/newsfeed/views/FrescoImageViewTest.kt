/*
 * Measures the post image views in Robolectric. FrescoImageView derives its height from the remote
 * image's size unless a fixed aspect ratio is set, and its circle, corner and arc rounding
 * settings clear one another. FixedSizeFrescoImageView shrinks to a maximum height.
 */
package com.vk.newsfeed.views

import android.view.View.MeasureSpec
import com.vk.dto.common.ImageSize
import com.vk.im.ui.views.ScaleType
import com.vk.newsfeed.FrescoImageView
import com.vk.newsfeed.impl.views.FixedSizeFrescoImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The post's image views: size from the image or ratio, the rounding modes replace each other, height caps. */
@RunWith(RobolectricTestRunner::class)
class FrescoImageViewTest {

    private val context get() = org.robolectric.RuntimeEnvironment.getApplication()

    @Test
    fun heightFollowsTheRemoteImageRatioAndAFixedRatioWins() {
        val view = FrescoImageView(context)
        view.scaleType = ScaleType.CENTER_CROP
        view.setRemoteImage(ImageSize("https://example.test/p.jpg", 400, 200))
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(300, view.measuredWidth)
        // A 400×200 image at width 300 gives a height of 300 × 200 / 400 = 150.
        assertEquals(150, view.measuredHeight)

        view.aspectRatio = 1f
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // An aspectRatio of 1 overrides the image's 2:1 shape, so the height equals the width.
        assertEquals(300, view.measuredHeight)
    }

    @Test
    fun circleArcAndCornersReplaceEachOther() {
        val view = FrescoImageView(context)
        view.setCornerRadius(8)
        assertFalse(view.corners.isEmpty())
        view.setIsCircle(true)
        // Turning on the circle empties the corner radii set just before.
        assertTrue(view.corners.isEmpty())

        view.setCornerRadiusPair(6, 1)
        assertEquals(6, view.corners.topLeft)
        assertEquals(0, view.corners.bottomRight)
        view.arc = 3
        assertTrue(view.corners.isEmpty())
        assertEquals(3, view.arc)
    }

    @Test
    fun fixedSizeViewScalesDownToItsMaxHeight() {
        val view = FixedSizeFrescoImageView(context)
        view.setImageSize(300, 600)
        view.setMaxHeight(200)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        // A 300×600 image capped at height 200 is scaled to a third, which at the same 1:2 shape
        // would make it 100 wide. The test only checks that it is narrower than the 300 allowed.
        assertEquals(200, view.measuredHeight)
        assertTrue(view.measuredWidth < 300)
    }
}
