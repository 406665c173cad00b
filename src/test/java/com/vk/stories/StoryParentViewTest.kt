/*
 * Opens a community's page through the profile router, taps its photo until a story viewer dialog
 * appears, and reads the reply card found by walking that dialog's view tree. Every story the
 * viewer opens on in SEED belongs to group 10, reached as UserId(-10), and each one replies to a
 * story of user 2: 301 is plain, 302 has is_deleted and 303 has can_see 0. The second test reaches
 * the later stories by calling showNext in turn, so the order of the seed's stories matters to it.
 */
package com.vk.stories

import android.view.View
import android.view.ViewGroup
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.profile.ui.community.CommunityFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import profile.R
import router.ProfileRouteOptions
import router.ProfileRouter

/**
 * The viewer's card of the story a reply answers, in the story viewer a community's page opens:
 * the parent comes from stories.getById with its owner's name, and a tap opens it in another
 * viewer; a deleted or private parent shows its state and opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class StoryParentViewTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The click sits inside the settle condition, so it is retried until the latest dialog is a
     * StoryViewDialog. The safe call lets a pass with no photo view simply try again, and the cast
     * below throws if no viewer ever appeared.
     */
    private fun openViewer(): StoryViewDialog {
        val app = RuntimeEnvironment.getApplication()
        // The negative id is group 10 of SEED, whose stories carry owner_id -10. The router's
        // started activity is then taken from the shadow application and opened through the rule.
        ProfileRouter.get().openProfile(app, UserId(-10), ProfileRouteOptions.Options().setReferrer("search"))
        val fragment = rule.open<CommunityFragment>(shadowOf(app).nextStartedActivity)
        rule.settle {
            layOut(fragment.requireView()).findViewById<View?>(R.id.profile_photo)?.performClick()
            ShadowDialog.getLatestDialog() is StoryViewDialog
        }
        return ShadowDialog.getLatestDialog() as StoryViewDialog
    }

    /**
     * The double bang fails the test with a NullPointerException when the dialog's window holds no
     * StoryParentView.
     */
    private fun card(dialog: StoryViewDialog): StoryParentView = find(dialog.window!!.decorView)!!

    /**
     * Searches depth-first in child order and returns the first StoryParentView it meets; a view
     * that is neither a match nor a group gives null.
     */
    private fun find(view: View): StoryParentView? = when (view) {
        is StoryParentView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /**
     * The card is laid out at 300 by 400 on every call before its shown texts are collected.
     */
    private fun cardTexts(dialog: StoryViewDialog) = shownTexts(layOut(card(dialog), 300, 400))

    @Test
    fun aReplyShowsItsParentsOwnerAndATapOpensTheParent() {
        val viewer = openViewer()
        // 201 comes first and replies to 301, which belongs to user 2, so the card should show
        // Boris Orlov.
        assertEquals(201, viewer.stories[viewer.position].id)
        // The parent arrives asynchronously, so the card is polled until it holds the name; the
        // assertion after it reports the actual texts if the wait ran out.
        rule.settle { cardTexts(viewer) == listOf("Boris Orlov") }
        assertEquals(listOf("Boris Orlov"), cardTexts(viewer))

        card(viewer).performClick()
        val parent = ShadowDialog.getLatestDialog() as StoryViewDialog
        // The tap opened a new, showing viewer that holds only the parent, with the reply's card
        // as its source view.
        assertTrue(parent !== viewer && parent.isShowing)
        assertEquals(listOf(301), parent.stories.map { it.id })
        assertEquals(StoriesController.SourceType.REPLY_STORY, parent.sourceType)
        assertSame(card(viewer), parent.sourceView())
    }

    @Test
    fun aDeletedOrPrivateParentShowsItsStateAndDoesNotOpen() {
        val viewer = openViewer()
        val app = RuntimeEnvironment.getApplication()
        viewer.showNext()
        // The parent of 202 is 302, flagged is_deleted, so the card shows the deleted string, and
        // a tap leaves the reply viewer as the latest dialog.
        assertEquals(202, viewer.stories[viewer.position].id)
        rule.settle { cardTexts(viewer) == listOf(app.getString(com.vk.im.R.string.story_deleted)) }
        assertEquals(listOf(app.getString(com.vk.im.R.string.story_deleted)), cardTexts(viewer))
        card(viewer).performClick()
        assertSame(viewer, ShadowDialog.getLatestDialog())

        // The next story's parent has can_see 0, so the private string is expected, and a tap
        // again opens nothing.
        viewer.showNext()
        rule.settle { cardTexts(viewer) == listOf(app.getString(com.vk.im.R.string.story_private)) }
        assertEquals(listOf(app.getString(com.vk.im.R.string.story_private)), cardTexts(viewer))
        card(viewer).performClick()
        assertSame(viewer, ShadowDialog.getLatestDialog())
    }

    companion object {
        /**
         * Dates rise from 201 to 203, the same order the tests step through.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "groups": [
                {"id": 10, "name": "Hikers", "screen_name": "hikers", "members_count": 3}
            ],
            "stories": [
                {"id": 201, "owner_id": -10, "type": "photo", "date": 1700000000, "parent_story_owner_id": 2, "parent_story_id": 301},
                {"id": 202, "owner_id": -10, "type": "photo", "date": 1700000100, "parent_story_owner_id": 2, "parent_story_id": 302},
                {"id": 203, "owner_id": -10, "type": "photo", "date": 1700000200, "parent_story_owner_id": 2, "parent_story_id": 303},
                {"id": 301, "owner_id": 2, "type": "photo", "date": 1690000000},
                {"id": 302, "owner_id": 2, "type": "photo", "date": 1690000100, "is_deleted": true},
                {"id": 303, "owner_id": 2, "type": "photo", "date": 1690000200, "can_see": 0}
            ]
        }"""
    }
}
