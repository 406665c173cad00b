/*
 * Opens the board topics screen for community 5 through ClipsScreenRule, which seeds the server
 * and signs in user 1. The test waits for the items, lays the list out so its rows bind, and reads
 * the shown texts. It then taps a topic and checks that a WebViewFragment opens for that topic's
 * address.
 */
package com.syvitix.android.fragments.discussions

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.fragments.WebViewFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.dto.common.id.UserId
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A community's board, opened through the builder of the page's "topics" section. */
@RunWith(RobolectricTestRunner::class)
class BoardTopicsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theBoardsTopicsAreListedWithTheirPostsAndATapOpensTheTopic() {
        // Topic 9 belongs to group 6, so only topics 7 and 8 may appear, which gives the two items
        // awaited next.
        val fragment: BoardTopicsFragment = rule.open(BoardTopicsFragment.Builder(UserId(5)).createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { fragment.items.size == 2 }
        assertEquals("Discussions", fragment.requireView().findViewById<TextView>(R.id.grid_title).text.toString())
        // layOut gives the list a size so rows get bound; both positions then have holders.
        val list = ClipsScreenRule.layOut(fragment.requireView().findViewById<RecyclerView>(R.id.grid_list))
        rule.settle { list.findViewHolderForAdapterPosition(1) != null }
        // Post counts come from the comments field: 1 gives "1 post" and 3 gives "3 posts".
        assertEquals(listOf("Recipes exchange", "1 post", "Rules", "3 posts"), ClipsScreenRule.shownTexts(list))

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val activity = rule.activity
        // The tap starts an activity, and its intent is fed to the running activity as a new
        // intent; if nothing was started, let is skipped and the next wait times out.
        shadowOf(activity).nextStartedActivity?.let { rule.controller.newIntent(it) }
        rule.settle { activity.current() is WebViewFragment }
        val page = activity.current() as WebViewFragment
        // The expected address is built from group 5 and topic 8, the row at position 1.
        assertEquals("https://vk.com/topic-5_8", page.requireArguments().getString(WebViewFragment.KEY_URL))
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Cooks Club"}, {"id": 6, "name": "Hikers"}],
            "board_topics": [
                {"id": 7, "group_id": 5, "title": "Recipes exchange", "comments": 1},
                {"id": 8, "group_id": 5, "title": "Rules", "comments": 3},
                {"id": 9, "group_id": 6, "title": "Routes", "comments": 2}
            ]
        }"""
    }
}
