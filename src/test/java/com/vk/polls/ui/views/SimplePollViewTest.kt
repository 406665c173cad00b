/*
 * Tests a poll view against a real ApiServer. setUp seeds two polls, sets the host and token
 * directly on ApiRequest, and builds a plain activity. show puts a SimplePollView with a bare Poll
 * for the given id on screen, and the view loads the rest. settle idles the main looper until a
 * condition holds or ten seconds pass. text finds a visible TextView by exact text, so answers are
 * found by label and, after a vote, by label with its percentage. tearDown clears the token so
 * later tests start without one.
 */
package com.vk.polls.ui.views

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import com.vk.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/** A poll in a post: it loads from the API when shown and votes when an answer is tapped. */
@RunWith(RobolectricTestRunner::class)
class SimplePollViewTest {
    private lateinit var server: ApiServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // User 1's token is set globally rather than through a sign-in.
        ApiRequest.accessToken = server.store().tokenFor(1)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Idles before each check and returns as soon as the condition holds. Past the deadline it
     * returns without failing, so the following assertion reports the problem.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its
     * children, so hidden labels are never matched.
     */
    private fun texts(view: View): List<TextView> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view)
        else -> emptyList()
    }

    /**
     * Returns null when no visible TextView has exactly this text.
     */
    private fun SimplePollView.text(s: String) = texts(this).firstOrNull { it.text.toString() == s }

    private fun show(pollId: Int): SimplePollView {
        val view = SimplePollView(activity)
        // The poll handed in has the id and owner -5 but an empty question, so the question and
        // answers the test reads come from the server.
        view.updatePoll(Poll(pollId, -5, "", emptyList(), 0, emptyList(), false, true), false)
        activity.setContentView(view)
        return view
    }

    @Test
    fun shownPollLoadsAndATapVotesForTheAnswer() {
        val view = show(7)
        settle { view.text("Lake") != null }
        assertEquals("Where to go?", view.findViewById<TextView>(R.id.poll_question).text.toString())
        // Poll 7 is seeded with one vote, from user 2.
        assertEquals("1 vote", view.findViewById<TextView>(R.id.poll_votes).text.toString())

        view.text("Lake")!!.performClick()
        // After user 1 votes for Lake, the two votes split one each, so each answer shows 50%.
        settle { view.text("Lake · 50%") != null }
        // isSelected marks the answer the signed-in user chose.
        assertTrue(view.text("Lake · 50%")!!.isSelected)
        assertFalse(view.text("Hills · 50%")!!.isSelected)
        assertEquals("2 votes", view.findViewById<TextView>(R.id.poll_votes).text.toString())
        // The voted array grew from 1 to 2 entries.
        assertEquals(2, server.store().byId("polls", 7).getJSONArray("voted").length())
    }

    @Test
    fun aSecondVoteShowsTheApiErrorAndKeepsThePoll() {
        val view = show(7)
        settle { view.text("Lake") != null }
        // Captured before voting, so it still describes the poll as not voted by user 1.
        val stale = view.currentPoll!!
        view.text("Hills")!!.performClick()
        // Users 2 and 1 are now both on Hills: 2 of 2 votes, 100%.
        settle { view.text("Hills · 100%") != null }

        // Votes again with the captured poll, going around the view's current state, so the server
        // sees a second vote from the same user.
        view.pollVoteController.vote(stale, listOf(1L))
        val error = view.findViewById<TextView>(R.id.poll_error)
        settle { error.visibility == View.VISIBLE }
        assertEquals("Access to poll denied: already voted", error.text.toString())
        // The refused vote adds no entry.
        assertEquals(2, server.store().byId("polls", 7).getJSONArray("voted").length())
    }

    @Test
    fun aPollThatIsGoneShowsNotFound() {
        // No poll with id 99 is seeded.
        val view = show(99)
        val error = view.findViewById<TextView>(R.id.poll_error)
        settle { error.visibility == View.VISIBLE }
        assertTrue(error.text.toString(), error.text.contains("no such poll"))
    }

    @Test
    fun multipleAnswerPollSendsTheChosenAnswersWithTheButton() {
        val view = show(8)
        settle { view.text("Tea") != null }
        val vote = view.findViewById<View>(R.id.poll_vote)
        // For a multiple-answer poll the vote button starts disabled.
        assertFalse(vote.isEnabled)
        view.text("Tea")!!.performClick()
        view.text("Cake")!!.performClick()
        assertTrue(vote.isEnabled)
        // Taps only choose answers; nothing is sent until the button is pressed.
        vote.performClick()
        // The single voter chose Tea and Cake, so each shows 100% and Coffee 0%.
        settle { view.text("Tea · 100%") != null }
        assertTrue(view.text("Cake · 100%")!!.isSelected)
        assertFalse(view.text("Coffee · 0%")!!.isSelected)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"}],
            "polls": [
                {"id": 7, "owner_id": -5, "question": "Where to go?", "answers": [{"id": 1, "text": "Lake"}, {"id": 2, "text": "Hills"}],
                 "voted": [{"user_id": 2, "answer_ids": [2]}]},
                {"id": 8, "owner_id": -5, "question": "What to bring?", "multiple": true,
                 "answers": [{"id": 1, "text": "Tea"}, {"id": 2, "text": "Coffee"}, {"id": 3, "text": "Cake"}]}
            ]
        }"""
    }
}
