/*
 * Builds LikesAvatarViewContainer from one fixed attribute set under different feature-toggle
 * states, then checks which avatar view it creates and what it takes from the attributes. Toggles
 * are reset before each test and set by applying a newer toggle version, so each container sees
 * only the toggles of its own test. The view is chosen at construction: either the bordered
 * DefaultLikesAvatarView or the plain CircleAvatarView.
 */
package com.vk.newsfeed.impl.views.avatar.likes

import android.app.ActivityManager
import android.content.Context
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.DefaultLikesAvatarView

/** The likers' avatar: the bordered one of the toggle, or the plain circle, made from its layout attributes. */
@RunWith(RobolectricTestRunner::class)
class LikesAvatarViewContainerTest {
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }
    /**
     * A 40 dp avatar with a visible 2 dp border; the asserts compare against the same values
     * scaled through Screen.dp.
     */
    private val attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.roundAvatarSize, "40dp")
        .addAttribute(R.attr.avatarBorderWidth, "2dp")
        .addAttribute(R.attr.showAvatarBorder, "true")
        .build()

    @Before
    fun setUp() {
        // The holder's context is set before the toggle manager is reset and its stored version
        // loaded.
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    /**
     * Applies a toggle version one past the stored one, so it replaces the current set. Every
     * listed feature is sent as enabled, and any other is absent.
     */
    private fun setToggles(vararg enabled: Features.Type) {
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            HashMap(enabled.associate { it.key to JSONObject().put("enabled", true) }),
            hashMapOf()
        )
    }

    @Test
    fun withTheToggleTheAvatarTakesTheBorderOfItsAttributesAndLoadsInItsOwnersShape() {
        setToggles(Features.Type.FEATURE_LIKES_AVATARS)
        val container = LikesAvatarViewContainer(context, attrs)
        val avatar = container.view as DefaultLikesAvatarView

        assertTrue(container.borderParams!!.isBorderVisible)
        assertEquals(Screen.dp(2).toFloat(), container.borderParams!!.borderWidth)
        assertEquals(Screen.dp(40), container.roundAvatarSize)
        // Loading stores the URL as the avatar's tag, which is how the test sees which image was
        // requested.
        container.load("http://127.0.0.1:9/ann.png", AvatarBorderType.HEXAGON, null, null)
        assertEquals("http://127.0.0.1:9/ann.png", avatar.tag)
    }

    @Test
    fun withoutTheToggleOrOnALowRamDeviceTheAvatarIsThePlainCircleOfTheGivenSize() {
        // With no toggle set, the container makes the plain circle; its image is sized from the 40
        // dp attribute and held directly inside it.
        val plain = LikesAvatarViewContainer(context, attrs).view as CircleAvatarView
        assertEquals(Screen.dp(40), plain.imageView.layoutParams.width)
        assertEquals(plain, plain.imageView.parent)

        setToggles(Features.Type.FEATURE_LIKES_AVATARS)
        // The low-RAM flag stays on for the rest of this test, so the last case shows the
        // unrestricted toggle overriding it.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setIsLowRamDevice(true)
        assertFalse(LikesAvatarViewContainer(context, attrs).view is DefaultLikesAvatarView)

        setToggles(Features.Type.FEATURE_LIKES_AVATARS, Features.Type.FEATURE_LIKES_AVATARS_UNRESTRICTED)
        assertTrue(LikesAvatarViewContainer(context, attrs).view is DefaultLikesAvatarView)
    }
}
