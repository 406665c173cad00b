/*
 * Builds the squircle badge view from a hand-built attribute set. It checks that the curvature
 * attribute reaches both the view and its discount drawable, and that this drawable holds a
 * non-empty clip path once it has bounds. Building the view without the curvature, or without the
 * gift drawable, throws IllegalArgumentException.
 */
package com.vk.superapp.ui

import android.app.Activity
import android.graphics.Rect
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The squircle badge of a mini app: drawables clipped to the curvature the layout gives.
 */
@RunWith(RobolectricTestRunner::class)
class VkNotificationBadgeSquircleViewTest {
    /**
     * This is a getter, so each use builds and sets up a fresh activity.
     */
    private val activity get() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * All three drawables are always supplied, so only the curvature can be left out; passing null
     * omits that attribute.
     */
    private fun attrs(curvature: String?) = Robolectric.buildAttributeSet().apply {
        if (curvature != null) addAttribute(R.attr.curvature, curvature)
        addAttribute(R.attr.giftDrawable, "@android:drawable/star_on")
        addAttribute(R.attr.discountDrawable, "@android:drawable/star_off")
        addAttribute(R.attr.updateDrawable, "@android:drawable/ic_popup_sync")
    }.build()

    @Test
    fun theBadgeTypePicksItsSquircleDrawable() {
        val view = VkNotificationBadgeSquircleView(activity, attrs("4.5"))
        assertEquals(4.5, view.curvature, 0.001)

        view.setBadgeType(VkNotificationBadgeSquircleView.BadgeType.DISCOUNT)
        assertSame(view.discountDrawable, view.drawable)
        val squircle = view.discountDrawable as VkNotificationBadgeSquircleView.SquircleDrawable
        assertEquals(4.5, squircle.curvature, 0.001)
        // Giving the drawable 48 by 48 bounds is what makes it build its path, and the check below
        // reads the path after that.
        squircle.bounds = Rect(0, 0, 48, 48)
        assertTrue(!squircle.path.isEmpty)

        view.setBadgeType(null)
        assertNull(view.drawable)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aLayoutWithoutACurvatureIsRefused() {
        VkNotificationBadgeSquircleView(activity, attrs(null))
    }

    @Test(expected = IllegalArgumentException::class)
    fun aLayoutWithoutTheGiftDrawableIsRefused() {
        // The curvature is given alone, with no drawable attributes at all.
        VkNotificationBadgeSquircleView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.curvature, "4").build())
    }
}
