/*
 * Builds StoryBirthdayActionButton with the app theme. It checks that its text property is the
 * layout's R.id.text view, and that setText and setImage reach the label and the icon.
 */
package com.vk.story.viewer.impl.presentation.stories.birthdays

import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoryBirthdayActionButtonTest {
    @Test
    fun theButtonShowsItsActionInTheSharedLayout() {
        // The theme is set on the application before the button inflates its layout.
        val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }
        val button = StoryBirthdayActionButton(context, null)
        assertSame(button.text, button.findViewById(R.id.text))

        button.setText(R.string.story_action_reply)
        button.setImage(R.drawable.ic_back)
        // The story_action_reply string resolves to "Reply" in the test resources.
        assertEquals("Reply", button.text.text.toString())
        // Robolectric's drawable shadow reports the resource id it was created from.
        assertEquals(R.drawable.ic_back, shadowOf(button.image.drawable).createdFromResId)
    }
}
