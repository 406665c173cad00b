/*
 * Checks the avatar containers for dialog headers, messages, message search and chat members, with
 * the FEATURE_AVATAR_PREVIEW toggle choosing between a framed view and a plain one. setUp resets
 * FeatureManager and reloads its version. setFramedAvatars then applies the toggle under the next
 * version, so containers created after it use the chosen kind. avatarOf reaches the AvatarView
 * inside either kind, and the tests read its contentDescription for the name and its tag for the
 * picture address.
 */
package com.vk.im.ui.views.avatars

import android.view.View
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.ChatSettings
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.ui.R
import com.vk.im.ui.views.avatars.dialogs.ChatMemberAvatarViewContainer
import com.vk.im.ui.views.avatars.dialogs.DialogHeaderAvatarFrame
import com.vk.im.ui.views.avatars.dialogs.DialogHeaderAvatarViewContainer
import com.vk.im.ui.views.avatars.messages.MessageAvatarFrame
import com.vk.im.ui.views.avatars.messages.MessageAvatarViewContainer
import com.vk.im.ui.views.avatars.messages.MsgSearchAvatarViewContainer
import com.vk.profile.avatar.api.border.AvatarBorderType
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import common.AvatarData
import common.DialogHeaderAvatarLayout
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
import xsna.MsgSearchAvatarViewImpl

@RunWith(RobolectricTestRunner::class)
class ImAvatarViewContainersTest {
    /**
     * The theme is set on the application, so views built from this context resolve VkIm_Theme's
     * attributes.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }
    /**
     * One profile, id 7, which Dialog(7) and the search avatar resolve to a name and a picture.
     */
    private val info = ProfilesSimpleInfo().apply {
        add(ProfilesSimpleInfo.Profile(7, "Anna", "http://127.0.0.1:9/anna.png"))
    }

    @Before
    fun setUp() {
        AppContextHolder.context = context
        // reset followed by loadVersion drops toggles applied by an earlier test.
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun setFramedAvatars(enabled: Boolean) {
        // The version passed is one above the loaded one, so each call is newer than the one
        // before it.
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_AVATAR_PREVIEW.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    /**
     * Either kind of container view maps to its AvatarView; anything else fails the test with the
     * view named.
     */
    private fun avatarOf(view: View): AvatarView = when (view) {
        is AvatarView -> view
        is DialogHeaderAvatarFrame -> view.avatarView
        is MessageAvatarFrame -> view.avatar
        else -> throw AssertionError("no avatar in $view")
    }

    @Test
    fun headerAvatarShowsTheDialogPeerOrTheChatTitleInEitherImplementation() {
        for (framed in listOf(false, true)) {
            setFramedAvatars(framed)
            val container = DialogHeaderAvatarViewContainer(context)
            val avatar = avatarOf(container.getView())
            // In both kinds, the container's view is its first child.
            assertSame(container.getView(), container.getChildAt(0))
            assertEquals(framed, container.getView() is DialogHeaderAvatarFrame)

            // Dialog(7) is a one-to-one dialog with profile 7 of info.
            container.bindDialog(Dialog(7), info)
            assertEquals("Anna", avatar.contentDescription)
            assertEquals("http://127.0.0.1:9/anna.png", avatar.tag)

            // a chat: no picture of its own, its title names it
            container.bindDialog(Dialog(2000000001).apply { chatSettings = ChatSettings("Team", false) }, info)
            assertEquals("Team", avatar.contentDescription)
            // Binding the chat clears the picture address left by the previous bind.
            assertNull(avatar.tag)

            // A null dialog clears the name.
            container.bindDialog(null, info)
            assertNull(avatar.contentDescription)
        }
    }

    @Test
    fun framedHeaderShowsTheStoryRingOnlyWhileThereIsAStory() {
        setFramedAvatars(true)
        val frame = DialogHeaderAvatarViewContainer(context).getView() as DialogHeaderAvatarFrame
        // The framed view sizes the inner avatar to dialog_header_avatar_size.
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.dialog_header_avatar_size), frame.avatarView.layoutParams.width)
        // With no story, the ring starts out GONE.
        assertEquals(View.GONE, frame.borderView.visibility)

        frame.updateStoryBorder(hasStory = true, isActive = true, type = AvatarBorderType.CIRCLE)
        assertEquals(View.VISIBLE, frame.borderView.visibility)
        assertEquals(Screen.dp(2), frame.borderView.borderWidth)
        assertEquals(1f, frame.borderView.alpha)

        // An inactive story thins the ring to 1 dp and dims it to 0.32 alpha, against 2 dp and
        // full alpha when the story is active.
        frame.updateStoryBorder(hasStory = true, isActive = false, type = null)
        assertEquals(Screen.dp(1), frame.borderView.borderWidth)
        assertEquals(0.32f, frame.borderView.alpha)

        frame.updateStoryBorder(hasStory = false, isActive = false, type = null)
        assertEquals(View.GONE, frame.borderView.visibility)
    }

    @Test
    fun layoutHeaderInsetsThePictureForTheRing() {
        setFramedAvatars(false)
        val layout = DialogHeaderAvatarViewContainer(context).getView() as DialogHeaderAvatarLayout
        // The plain layout shows the story by padding: 3 dp with a story and 0 without one, even
        // while isActive is true.
        layout.updateStoryBorder(hasStory = true, isActive = true, type = null)
        assertEquals(Screen.dp(3), layout.paddingLeft)
        layout.updateStoryBorder(hasStory = false, isActive = true, type = null)
        assertEquals(0, layout.paddingLeft)
    }

    @Test
    fun messageAvatarsBindAndClearTheSender() {
        for (framed in listOf(false, true)) {
            setFramedAvatars(framed)
            val container = MessageAvatarViewContainer(context, null)
            val avatar = avatarOf(container.getView())
            container.setAvatar(AvatarData(7, "Anna", "http://127.0.0.1:9/anna.png"))
            assertEquals("Anna", avatar.contentDescription)
            assertEquals("http://127.0.0.1:9/anna.png", avatar.tag)
            // clearAvatar empties both the name and the picture tag.
            container.clearAvatar()
            assertNull(avatar.contentDescription)
            assertNull(avatar.tag)
        }

        // The search avatar is built with the toggle off, and then its view is
        // MsgSearchAvatarViewImpl itself.
        setFramedAvatars(false)
        val search = MsgSearchAvatarViewContainer(context, null)
        assertTrue(search.getView() is MsgSearchAvatarViewImpl)
        // setDialog takes the name from info by the dialog's id, as the header does.
        search.setDialog(Dialog(7), info)
        assertEquals("Anna", (search.getView() as AvatarView).contentDescription)

        // a member without a picture keeps only the name
        val member = ChatMemberAvatarViewContainer(context)
        member.bind(AvatarData(8, "Boris", null))
        assertEquals("Boris", (member.getView() as AvatarView).contentDescription)
        assertNull((member.getView() as AvatarView).tag)
    }
}
