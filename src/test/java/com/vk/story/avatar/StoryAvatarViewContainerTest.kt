/*
 * Checks that StoryAvatarViewContainer builds its only child according to the FEATURE_STORY_AVATAR
 * toggle, and that its avatar calls reach that child. setUp installs the application context and
 * resets FeatureManager before loading its version. setStoryAvatar then applies the one toggle
 * under a version above the loaded one. The test runs both toggle values, builds a fresh container
 * after each change, and checks the avatar url it receives.
 */
package com.vk.story.avatar

import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.util.AppContextHolder
import com.vk.dto.group.Group
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoriesContainer
import com.vk.im.R
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoryAvatarViewContainerTest {
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }

    @Before
    fun setUp() {
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    /**
     * Each call passes a version one above what loadVersion reports, together with the toggle's
     * enabled flag.
     */
    private fun setStoryAvatar(enabled: Boolean) {
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_STORY_AVATAR.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    @Test
    fun theStoryAvatarToggleChoosesTheBorderedAvatarElseTheCircle() {
        for (enabled in listOf(false, true)) {
            setStoryAvatar(enabled)
            // The child is checked right after construction, so the toggle has to be set before
            // the container is built.
            val container = StoryAvatarViewContainer(context, null)
            // The view the container returns is its first child.
            assertSame(container.getView(), container.getChildAt(0))
            assertEquals(enabled, container.getView() is StoryAvatarImageView)
            assertEquals(!enabled, container.getView() is StoryCircleImageView)

            // The group's id is negative, as is done for communities here.
            val group = Group(UserId(-5), "Tea club", null, "http://127.0.0.1:9/tea.png")
            container.bindContainer(StoriesContainer(group, ArrayList()), true)
            // The url of the bound group's avatar is stored as the image view's tag, and so is the
            // url given to loadAvatar below.
            assertEquals("http://127.0.0.1:9/tea.png", container.getImageView().tag)

            container.loadAvatar("http://127.0.0.1:9/other.png", AvatarBorderType.HEXAGON)
            assertEquals("http://127.0.0.1:9/other.png", container.getImageView().tag)
        }
    }
}
