/*
 * Checks which avatar view VideoAvatarViewContainer builds and how binding a URL shows in it.
 * device() sets the low-RAM flag on the shadowed ActivityManager and writes both feature toggles
 * as a new version. It must run before the container is built, because the view is chosen at
 * construction. Video avatars need their own toggle, and on a low-RAM device they also need the
 * low-end toggle. Otherwise the container uses a RoundedAvatarView.
 */
package com.vk.libvideo.ui.avatar

import android.app.ActivityManager
import android.graphics.Outline
import android.view.View
import com.vk.core.util.AppContextHolder
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.AvatarParams
import shared.VideoAvatarView

@RunWith(RobolectricTestRunner::class)
class VideoAvatarViewContainerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val videoAvatars = Features.Type.FEATURE_VIDEO_NFT_AVATARS
    private val lowEnd = Features.Type.FEATURE_VIDEO_NFT_AVATARS_LOW_END

    @Before
    fun setUp() {
        // FeatureManager gets the app context before reset and loadVersion run.
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun device(lowRam: Boolean, vararg on: Features.Type) {
        shadowOf(context.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(lowRam)
        val toggles = HashMap<String, JSONObject>()
        // Both toggles are always written, enabled only when listed in on, so one case's settings
        // do not carry into the next.
        listOf(videoAvatars, lowEnd).forEach { toggles[it.key] = JSONObject().put("enabled", it in on) }
        // Each call applies the toggles under a version one above the one loaded.
        FeatureManager.applyToggles(FeatureManager.loadVersion() + 1, toggles, HashMap())
    }

    @Test
    fun videoAvatarOnlyWithItsToggleAndOnALowEndDeviceOnlyWithTheLowEndOne() {
        // Each case holds lowRam, the enabled toggles, and whether a VideoAvatarView is expected.
        // The low-end toggle alone does not give video.
        val cases = listOf(
            Triple(false, arrayOf<Features.Type>(), false),
            Triple(false, arrayOf(videoAvatars), true),
            Triple(true, arrayOf(videoAvatars), false),
            Triple(true, arrayOf(videoAvatars, lowEnd), true),
            Triple(true, arrayOf(lowEnd), false),
        )
        for ((lowRam, on, video) in cases) {
            device(lowRam, *on)
            val container = VideoAvatarViewContainer(context, null)
            assertEquals("lowRam=$lowRam on=${on.toList()}", video, container.view is VideoAvatarView)
            assertEquals(!video, container.view is RoundedAvatarView)
            // The chosen view is the container's first child.
            assertSame(container.view, container.getChildAt(0))
        }
    }

    @Test
    fun roundedAvatarLoadsTheUrlCutToACircle() {
        device(false)
        val container = VideoAvatarViewContainer(context, null)
        container.bind("http://127.0.0.1:9/anna.png", true, AvatarParams())
        val image = container.imageView
        // For the rounded variant, the image view is the container's view itself.
        assertSame(container.view, image)
        // The URL is stored as the view tag, and binding null clears it.
        assertEquals("http://127.0.0.1:9/anna.png", image.tag)

        image.layout(0, 0, 40, 40)
        val outline = Outline()
        image.outlineProvider.getOutline(image, outline)
        assertTrue(image.clipToOutline)
        // A 40 px square gets an outline radius of 20, which makes a circle.
        assertEquals(20f, outline.radius, 0.01f)

        container.bind(null, false, AvatarParams())
        assertNull(image.tag)
    }

    @Test
    fun videoAvatarShowsItsVideoOnlyForAUrl() {
        device(false, videoAvatars)
        val container = VideoAvatarViewContainer(context, null)
        val avatar = container.view as VideoAvatarView
        // Child 1 of the video avatar is the surface whose visibility follows the URL.
        val surface = avatar.getChildAt(1)

        container.bind("http://127.0.0.1:9/anna.mp4", false, AvatarParams())
        assertEquals(View.VISIBLE, surface.visibility)
        container.bind("http://127.0.0.1:9/anna.mp4", true, AvatarParams())
        // The boolean argument does not change surface visibility when a URL is given.
        assertEquals(View.VISIBLE, surface.visibility)

        // An empty URL hides the surface.
        container.bind("", true, AvatarParams())
        assertEquals(View.GONE, surface.visibility)
        // The container's imageView is the video avatar's own image view.
        assertSame(avatar.imageView, container.imageView)
        assertTrue(avatar.clipToOutline)
    }
}
