/*
 * Launches the birthday friends screen from its createArguments intent, finds its
 * StoryBirthdayFriendsView in the window's tree, and drives that view's checkbox rows, counter and
 * send button. In the seed, user 1's friends are 2, 3, 4 and 5 and user 2's are 1, 3, 4 and 6, so
 * with owner 2 the mutual friends are 3 and 4. Owner 7's only friend is 6, which leaves none in
 * common. Sent messages are read back from the server's store, and the failure tests close the
 * server to make a load or a send fail.
 */
package com.vk.stories.editor.birthdays.friends

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.api.models.AuthResult
import com.vk.clips.ClipsScreenRule
import com.vk.core.extensions.clickThrottler
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoryEntry
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.stat.scheme.SchemeStat
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The birthday friends screen, opened through its navigation: the friends the user shares with the
 * birthday owner (friends.getMutual), picked ones counted, and the story sent to them as messages.
 */
@RunWith(RobolectricTestRunner::class)
class StoryBirthdayFriendsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [
            {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [2, 3, 4, 5]},
            {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1, 3, 4, 6]},
            {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [1, 2]},
            {"id": 4, "first_name": "Gleb", "last_name": "Ivanov", "friends": [1, 2]},
            {"id": 5, "first_name": "Dina", "last_name": "Petrova", "friends": [1]},
            {"id": 6, "first_name": "Egor", "last_name": "Smirnov", "friends": [2, 7]},
            {"id": 7, "first_name": "Zoya", "last_name": "Kuznetsova", "friends": [6]}]}""",
        signedIn = 1,
    )
    /**
     * A getter, so each read goes back to rule.server, including the reads after rule.serve in the
     * retry test.
     */
    private val server get() = rule.server
    private val controller get() = rule.controller
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The click throttler is a shared object, so it is reset after each test to keep one
        // test's clicks from throttling the next test's clicks.
        clickThrottler.reset()
    }

    /**
     * The view may be added after the activity starts, so the tree is searched on each settle
     * pass; the double bang fails the test if the view never appears.
     */
    private fun open(owner: Long, story: StoryEntry?): StoryBirthdayFriendsView {
        // The first id is the birthday owner whose mutual friends with user 1 are listed; the
        // story passed last is what gets sent.
        val activity = rule.launch(
            StoryBirthdayFriendsFragment.companion.createArguments(
                UserId(owner), UserId.DEFAULT, "story_viewer", SchemeStat.TypeStoryViewItem.ViewEntryPoint.ARCHIVE, story
            ).createIntent(app)
        )
        var view: StoryBirthdayFriendsView? = null
        settle {
            view = findView(activity.window.decorView)
            view != null
        }
        return view!!
    }

    private fun findView(v: View): StoryBirthdayFriendsView? {
        if (v is StoryBirthdayFriendsView) return v
        if (v is android.view.ViewGroup) {
            for (i in 0 until v.childCount) findView(v.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun settle(condition: () -> Boolean) = rule.settle(condition)

    /**
     * Lays out again on each call so the returned checkboxes match the current binding; every row
     * must be a CheckBox, or the cast throws.
     */
    private fun RecyclerView.rows(): List<CheckBox> {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) as CheckBox }
    }

    /**
     * Story 9 of owner 2, which goes out as the attachment story2_9.
     */
    private fun story() = StoryEntry(JSONObject().put("id", 9).put("owner_id", 2))

    @Test
    fun sendsTheStoryToThePickedMutualFriends() {
        val view = open(2, story())
        val list = view.getRecyclerView()
        settle { list.adapter!!.itemCount == 2 }
        // Vera (3) and Gleb (4) are the mutual friends, and the send button stays gone until
        // someone is picked.
        assertEquals(listOf("Vera Sokolova", "Gleb Ivanov"), list.rows().map { it.text.toString() })
        val button = view.findViewById<View>(R.id.button)
        assertEquals(View.GONE, button.visibility)

        list.rows()[0].performClick()
        list.rows()[1].performClick()
        // Two picks show the button and a plural counter.
        settle { button.visibility == View.VISIBLE }
        assertEquals("2 friends picked", view.findViewById<TextView>(R.id.counter).text.toString())

        button.performClick()
        // A successful send finishes the activity after sending one message per picked friend,
        // each carrying story2_9.
        settle { controller.get().isFinishing }

        assertTrue(controller.get().isFinishing)
        val sent = server.store().all("messages").map { it.getLong("peer_id") to it.getString("attachment") }
        assertEquals(listOf(3L to "story2_9", 4L to "story2_9"), sent)
        // The looper clock moves on a second before the toast is read; the toast names the owner,
        // Boris, and the count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals("The birthday story for Boris went to 2 friends", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anUncheckedFriendIsNotSentToAndADoubleTapSendsOnce() {
        val view = open(2, story())
        val list = view.getRecyclerView()
        settle { list.adapter!!.itemCount == 2 }
        // Picking Vera, then Gleb, then Vera again leaves only Gleb, so the counter is singular.
        list.rows()[0].performClick()
        list.rows()[1].performClick()
        list.rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1 friend picked", view.findViewById<TextView>(R.id.counter).text.toString())

        view.findViewById<View>(R.id.button).performClick()
        // A second tap on the button still yields a single message, sent to Gleb (4).
        view.findViewById<View>(R.id.button).performClick()
        settle { server.store().all("messages").isNotEmpty() && controller.get().isFinishing }

        assertEquals(listOf(4L), server.store().all("messages").map { it.getLong("peer_id") })
    }

    @Test
    fun noMutualFriendsShowsTheEmptyTextWithTheOwnersName() {
        // Owner 7 has no friend in common with user 1, so the empty text names Zoya.
        val view = open(7, story())
        val empty = view.findViewById<TextView>(R.id.empty)
        settle { empty.visibility == View.VISIBLE }

        assertEquals("You and Zoya have no friends in common", empty.text.toString())
    }

    @Test
    fun withoutAStoryThereIsNothingToSend() {
        // With no story the button stays gone, even after a pick.
        val view = open(2, null)
        val list = view.getRecyclerView()
        settle { list.adapter!!.itemCount == 2 }
        list.rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, view.findViewById<View>(R.id.button).visibility)
    }

    @Test
    fun aFailedLoadShowsRetryWhichLoadsAgain() {
        // Closing the server before launch makes the load of mutual friends fail and shows the
        // error view.
        server.close()
        val view = open(2, story())
        val error = view.findViewById<View>(R.id.error)
        settle { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)

        // In the new seed, 3 is the only mutual friend of 1 and 2, so a successful retry lists one
        // row.
        rule.serve(
            """{"users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [2, 3]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1, 3]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [1, 2]}]}"""
        )
        // User 1 signs in again with a token from the store now being served, before retry is
        // tapped.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        view.findViewById<View>(R.id.retry).performClick()
        settle { view.getRecyclerView().adapter!!.itemCount == 1 }

        assertEquals(View.VISIBLE, view.getRecyclerView().visibility)
    }

    @Test
    fun aFailedSendShowsTheErrorBarAndStays() {
        val view = open(2, story())
        val list = view.getRecyclerView()
        settle { list.adapter!!.itemCount == 2 }
        list.rows()[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The server closes after the pick, so the send fails; the error bar shows and the
        // activity does not finish.
        server.close()

        view.findViewById<View>(R.id.button).performClick()
        val bar = view.findViewById<View>(R.id.error_bar)
        settle { bar.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(!controller.get().isFinishing)
    }
}
