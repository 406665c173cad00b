package com.vk.superapp.ui

import android.app.Activity
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A mini app's badge on the home screen: its drawables come from the layout's attributes and the
 * badge type picks one.
 */
@RunWith(RobolectricTestRunner::class)
class VkNotificationBadgeViewTest {

    @Test
    fun theBadgeTypePicksItsDrawable() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.giftDrawable, "@android:drawable/star_on")
            .addAttribute(R.attr.updateDrawable, "@android:drawable/ic_popup_sync")
            .addAttribute(R.attr.topRightCornerRadius, "6px")
            .build()
        val view = VkNotificationBadgeView(activity, attrs)
        assertEquals(6f, view.topRightCornerRadius, 0.01f)

        view.setBadgeType(VkNotificationBadgeView.BadgeType.GIFT)
        assertSame(view.giftDrawable, view.drawable)
        view.setBadgeType(VkNotificationBadgeView.BadgeType.UPDATE)
        assertSame(view.updateDrawable, view.drawable)
        // No discount drawable was given, and no type means no badge.
        view.setBadgeType(VkNotificationBadgeView.BadgeType.DISCOUNT)
        assertNull(view.drawable)
        view.setBadgeType(VkNotificationBadgeView.BadgeType.GIFT)
        view.setBadgeType(null)
        assertNull(view.drawable)
    }
}
