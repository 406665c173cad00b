/*
 * Checks how ClipFeedScreenType's companion picks a feed layout. It works either from the screen
 * configuration that Robolectric applies through @Config qualifiers, or directly from an aspect
 * ratio. The boolean argument turns the tablet's SQUARE into NORMAL.
 */
package com.vk.clips.viewer.impl.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ClipFeedScreenTypeTest {
    private val factory = ClipFeedScreenType.Companion

    @Test
    @Config(qualifiers = "w360dp-h780dp-port")
    fun aTallPhoneGetsTheTallFeed() {
        // A 360 x 780 dp portrait screen has a ratio of about 2.17, above the 2.0 that still
        // counts as NORMAL.
        assertEquals(ClipFeedScreenType.TALL, factory.fromContext(RuntimeEnvironment.getApplication(), false))
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp-port")
    fun aTabletGetsTheSquareFeedUnlessNormalIsForced() {
        val app = RuntimeEnvironment.getApplication()
        // A 600 x 800 dp screen has a ratio of about 1.33, below the 1.7 that already gives
        // SQUARE.
        assertEquals(ClipFeedScreenType.SQUARE, factory.fromContext(app, false))
        assertEquals(ClipFeedScreenType.NORMAL, factory.fromContext(app, true))
    }

    @Test
    fun theBoundsOfTheNormalRatioCountAsNormal() {
        // 16/9 (about 1.78) and 2.0 both stay NORMAL, so both ends are included. Just past the
        // top, 2.01 is TALL, and 1.7 below the bottom is SQUARE.
        assertEquals(ClipFeedScreenType.NORMAL, factory.fromAspectRatio(16f / 9f, false))
        assertEquals(ClipFeedScreenType.NORMAL, factory.fromAspectRatio(2.0f, false))
        assertEquals(ClipFeedScreenType.TALL, factory.fromAspectRatio(2.01f, false))
        assertEquals(ClipFeedScreenType.SQUARE, factory.fromAspectRatio(1.7f, false))
    }
}
