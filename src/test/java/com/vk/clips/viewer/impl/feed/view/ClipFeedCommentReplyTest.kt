/*
 * Opens the clips tabs screen from a Navigator intent that carries one TopVideo tab and a
 * ClipCommentReply, waits until the first feed page lists all four seeded clips, and then checks
 * what the page did with the reply. The seeded clips belong to owner -5 and are dated by id, so
 * the page lists them newest first, from "-5_4" down to "-5_1". A reply naming "-5_4", the first
 * clip listed, starts one ACTION_VIEW intent and leaves the page without its reply argument. A
 * reply naming "-5_2" starts nothing, and the argument stays as given.
 */
package com.vk.clips.viewer.impl.feed.view

import android.content.Intent
import com.vk.clips.ClipsScreenRule
import com.vk.clips.viewer.api.routing.models.ClipCommentReply
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipsComponent

/**
 * The clips feed opened to answer a comment: its pages come from the tabs screen's factory with the
 * comment, and the page opens the comments of the clip the comment is under once that clip shows.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedCommentReplyTest {
    /**
     * The seed holds one user and four clips of owner -5, each dated 1000 plus its id, so a higher
     * id is newer. signedIn = 1 matches the seeded user's id.
     */
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "clips": [${(1..4).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "date": ${1000 + it}}""" }}]}""",
        signedIn = 1,
    )

    /**
     * The reply goes into the navigator's args before createIntent, so the intent the tabs screen
     * opens with already carries it.
     */
    private fun openFeed(reply: ClipCommentReply): ClipFeedListFragment {
        val app = RuntimeEnvironment.getApplication()
        val intent: Intent = Navigator(ClipsComponent.get().feedScreen!!).apply {
            args.putSerializable(ClipsComponent.KEY_TABS, arrayListOf<ClipFeedTab>(ClipFeedTab.TopVideo))
            args.putSerializable(ClipsComponent.KEY_COMMENT_REPLY, reply)
        }.createIntent(app)
        val tabs = rule.open<ClipsTabsFragment>(intent)
        // page() is a function rather than a value, so each check sees the fragments present at
        // that moment; it gives null until the pager has added a ClipFeedListFragment.
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // A missing page counts as 0 items, so the wait ends only once the page holds exactly four
        // clips.
        rule.settle { (page()?.items()?.size ?: 0) == 4 }
        return page()!!
    }

    @Test
    fun theShownClipOfTheCommentOpensItsCommentsOnce() {
        val page = openFeed(ClipCommentReply("-5_4", 7))
        assertEquals(listOf("-5_4", "-5_3", "-5_2", "-5_1"), page.items().map { it.id() })
        // nextStartedActivity takes the earliest started intent off the activity's queue; it is
        // expected to be the comments of clip "-5_4", opened as a view of that video's address.
        val comments = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, comments.action)
        assertEquals("https://video.example/video-5_4", comments.dataString)
        // After the page has acted on the reply, the reply is no longer among its arguments.
        assertNull(page.arguments?.getSerializable(ClipFeedListFragment.ARG_COMMENT_REPLY))
    }

    @Test
    fun aCommentUnderAnotherClipOpensNothingWhileThatClipIsNotShown() {
        // "-5_2" is third in the list, so it is not the clip shown first.
        val page = openFeed(ClipCommentReply("-5_2", 7))
        assertEquals(4, page.items().size)
        // null means the activity started nothing at all.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
        // The reply is still held unchanged, with the same clip id and comment 7.
        assertEquals(ClipCommentReply("-5_2", 7), page.arguments?.getSerializable(ClipFeedListFragment.ARG_COMMENT_REPLY))
    }
}
