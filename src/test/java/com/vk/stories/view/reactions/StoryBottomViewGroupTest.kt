/*
 * Binds StoryBottomViewGroup to single seeded stories from the server of ClipsScreenRule, signed
 * in as user 1. It checks which action rows each story gets and how a like travels to the server
 * and back. story parses a StoryEntry from the stored JSON, and bound puts a new view into a new
 * activity with the recording callbacks. The tests then read both the recorded callbacks and the
 * store.
 */
package com.vk.stories.view.reactions

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.im.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import shared.StoryActionItem
import shared.StoryBottomCallbacks

@RunWith(RobolectricTestRunner::class)
class StoryBottomViewGroupTest {
    @get:Rule
    val screen = ClipsScreenRule(SEED, signedIn = 1)

    private val actions = ArrayList<Pair<StoryActionItem, StoryEntry>>()
    private val liked = ArrayList<StoryEntry>()
    /**
     * Records every action and like change for the assertions; visibility events are ignored.
     */
    private val callbacks = object : StoryBottomCallbacks {
        override fun onVisible() {}
        override fun onHidden() {}
        override fun onAction(item: StoryActionItem, story: StoryEntry) {
            actions.add(item to story)
        }
        override fun onLikeChanged(story: StoryEntry) {
            liked.add(story)
        }
    }

    /**
     * The entry is built from a JSONObject parsed anew from the stored object's text, not from the
     * store's own object.
     */
    private fun story(id: Int) = StoryEntry(JSONObject(screen.server.store().byId("stories", id.toLong()).toString()))

    private fun bound(story: StoryEntry): StoryBottomViewGroup {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = StoryBottomViewGroup(activity)
        activity.setContentView(view)
        view.bind(callbacks, StoriesContainer(null, arrayListOf(story), "stories"), story)
        ClipsScreenRule.waitFor { true }
        return view
    }

    private fun actionTitles(view: StoryBottomViewGroup) =
        ClipsScreenRule.rowTexts(view.findViewById<RecyclerView>(R.id.actions_list), R.id.story_action_title)

    @Test
    fun anotherUsersStoryIsLikedOnTheServer() {
        val story = story(10)
        val view = bound(story)
        // Story 10 belongs to user 2 and allows replies, so it offers Reply and Share.
        assertEquals(listOf("Reply", "Share"), actionTitles(view))

        val like = view.findViewById<ImageView>(R.id.like_button)
        assertEquals("Like", like.contentDescription)
        // The like reaches the server: user_likes becomes 1 and count 3 + 1 = 4. The callback gets
        // the story with 4 likes, and the button then reads Remove like.
        like.performClick()
        ClipsScreenRule.waitFor { liked.isNotEmpty() }

        val likes = screen.server.store().byId("stories", 10).getJSONObject("likes")
        assertEquals(1, likes.getInt("user_likes"))
        assertEquals(4, likes.getInt("count"))
        assertEquals(4, liked.single().likesCount)
        assertEquals("Remove like", like.contentDescription)
    }

    @Test
    fun ownStoryOffersTheNarrativeAndATapReachesTheViewer() {
        val story = story(11)
        val view = bound(story)
        // User 1's own story offers To narrative in place of Reply.
        assertEquals(listOf("To narrative", "Share"), actionTitles(view))

        // Tapping the first row reports AddToNarrative for story 11, and that row is the anchor
        // getAddToNarrativeAnchor returns.
        view.findViewById<RecyclerView>(R.id.actions_list).getChildAt(0).performClick()
        assertSame(StoryActionItem.Action.Button.AddToNarrative, actions.single().first)
        assertEquals(11, actions.single().second.id)
        assertSame(view.getAddToNarrativeAnchor(), view.findViewById<RecyclerView>(R.id.actions_list).getChildAt(0))
    }

    @Test
    fun aStoryWithoutStoryRepliesIsAnsweredByMessageAndHidesLikes() {
        val view = bound(story(12))
        // With can_reply 0 the story is answered by Message, and with can_like 0 the like button
        // is not shown.
        assertEquals(listOf("Message", "Share"), actionTitles(view))
        assertFalse(view.findViewById<ImageView>(R.id.like_button).isShown)
    }

    @Test
    fun aRefusedLikeIsTakenBack() {
        val story = story(10)
        val view = bound(story)
        // can_like is turned off in the store only after binding, so the view still offers the
        // like but the server refuses it.
        screen.server.store().byId("stories", 10).put("can_like", 0)

        view.findViewById<ImageView>(R.id.like_button).performClick()
        ClipsScreenRule.waitFor { ShadowToast.getTextOfLatestToast() != null }

        // The refusal shows a toast and takes the like back on the story, the button and the
        // store, and no like change is reported.
        assertEquals("Could not change the like. Try again later", ShadowToast.getTextOfLatestToast())
        assertFalse(story.liked)
        assertEquals("Like", view.findViewById<ImageView>(R.id.like_button).contentDescription)
        assertTrue(liked.isEmpty())
        assertEquals(0, screen.server.store().byId("stories", 10).getJSONObject("likes").getInt("user_likes"))
    }

    companion object {
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"}
            ],
            "stories": [
                {"id": 10, "owner_id": 2, "type": "photo", "date": 1700000000, "can_reply": 1, "can_like": 1, "likes": {"count": 3, "user_likes": 0}},
                {"id": 11, "owner_id": 1, "type": "photo", "date": 1700000100, "can_like": 1},
                {"id": 12, "owner_id": 2, "type": "photo", "date": 1700000200, "can_reply": 0, "can_like": 0}
            ]
        }"""
    }
}
