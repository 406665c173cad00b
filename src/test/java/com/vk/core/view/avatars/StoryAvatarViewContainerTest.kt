/*
 * Robolectric test that builds StoryAvatarViewContainer with no attributes and checks that its
 * delegate avatar is its only child. It then sizes that avatar and reads the outline its provider
 * gives.
 */
package com.vk.core.view.avatars

import android.app.Activity
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The story avatar container holds one round story avatar, whichever avatar style is on. */
@RunWith(RobolectricTestRunner::class)
class StoryAvatarViewContainerTest {

    @Test
    fun itHoldsARoundStoryAvatar() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = StoryAvatarViewContainer(activity, null)
        val avatar = container.delegate
        assertEquals(1, container.childCount)
        assertSame(avatar, container.getChildAt(0))

        // The outline is derived from the laid-out size, so the avatar must be measured and laid
        // out at 48 × 48 first.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY))
        avatar.layout(0, 0, 48, 48)
        val outline = Outline()
        avatar.outlineProvider.getOutline(avatar, outline)
        val bounds = Rect()
        // getRect returns true only for a rect or rounded-rect outline, and fills bounds.
        assertTrue(outline.getRect(bounds))
        assertEquals(Rect(0, 0, 48, 48), bounds)
        // A radius of 24, half the 48 px side, makes the rounded rect a circle.
        assertEquals(24f, outline.radius, 0f)
        // With clipToOutline set, the avatar's content is drawn inside that circle.
        assertTrue(avatar.clipToOutline)
    }
}
