/*
 * Builds FriendAvatarViewContainer from attributes giving a 48dp avatar and a 3dp border, and
 * checks which view it picks and how that view is set up. By default it is a
 * FriendAvatarFrameView. With the friend-avatar toggle on it is a DefaultFriendAvatarView, but on
 * a low-RAM device that view also needs the limited toggle. setUp resets FeatureManager so each
 * test starts with no toggles, and setToggles applies a newer set with only the given types
 * enabled.
 */
package com.vk.friends.avatar

import android.app.ActivityManager
import android.content.Context
import android.view.View
import com.vk.avatar.api.border.AvatarBorderState
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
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
import xsna.DefaultFriendAvatarView
import xsna.VkImageUiSource

/** A friend's avatar: the ringed one of the toggle, or the framed one, sized from its layout attributes. */
@RunWith(RobolectricTestRunner::class)
class FriendAvatarViewContainerTest {
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }
    private val attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.avatarSize, "48dp")
        .addAttribute(R.attr.borderWidth, "3dp")
        .build()
    /**
     * Sizes of 40, 100 and 400 px, so the test can see which one the 48dp avatar loads.
     */
    private val photo = Image(listOf(ImageSize("http://127.0.0.1:9/s.png", 40, 40), ImageSize("http://127.0.0.1:9/m.png", 100, 100), ImageSize("http://127.0.0.1:9/l.png", 400, 400)))

    @Before
    fun setUp() {
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun setToggles(vararg enabled: Features.Type) {
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            HashMap(enabled.associate { it.key to JSONObject().put("enabled", true) }),
            hashMapOf()
        )
    }

    @Test
    fun withoutTheToggleTheFramedAvatarLoadsTheSizeThatFitsAndRingsOnlyAStory() {
        val container = FriendAvatarViewContainer(context, attrs)
        val frame = container.view as FriendAvatarFrameView
        assertEquals(Screen.dp(48), frame.imageView.layoutParams.width)
        // The border view is the image size plus 4dp on each side: 48dp + 8dp here.
        assertEquals(Screen.dp(48) + 2 * Screen.dp(4), frame.borderView.layoutParams.width)

        container.bindAvatar(VkImageUiSource(photo, AvatarBorderState.STORY_NEW))
        // The loaded URL ends up in the image view's tag. The 100 px size is chosen, not 40 or
        // 400.
        assertEquals("http://127.0.0.1:9/m.png", frame.imageView.tag)
        // A new-story state shows the border, and rebinding with no state hides it again.
        assertEquals(View.VISIBLE, frame.borderView.visibility)

        container.bindAvatar(VkImageUiSource(photo))
        assertEquals(View.GONE, frame.borderView.visibility)
    }

    @Test
    fun theToggleGivesTheRingedAvatarWithTheBorderOfItsAttributesUnlessTheDeviceIsRestricted() {
        setToggles(Features.Type.FEATURE_FRIEND_AVATAR_DELEGATE)
        val container = FriendAvatarViewContainer(context, attrs)
        val avatar = container.view as DefaultFriendAvatarView
        // The border width comes from the 3dp attribute, converted to pixels as a float.
        assertEquals(Screen.dp(3).toFloat(), container.borderParams!!.borderWidth)
        container.loadAvatar("http://127.0.0.1:9/ann.png", null, AvatarBorderState.STORY_LIVE, null)
        assertEquals("http://127.0.0.1:9/ann.png", avatar.tag)
        assertEquals(AvatarBorderState.STORY_LIVE, avatar.borderState)

        // Once the device reports low RAM, the toggle alone gives the framed view; adding the
        // limited toggle brings the ringed one back.
        shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setIsLowRamDevice(true)
        assertFalse(FriendAvatarViewContainer(context, attrs).view is DefaultFriendAvatarView)
        setToggles(Features.Type.FEATURE_FRIEND_AVATAR_DELEGATE, Features.Type.FEATURE_FRIEND_AVATAR_DELEGATE_LIMITED)
        assertTrue(FriendAvatarViewContainer(context, attrs).view is DefaultFriendAvatarView)
    }
}
