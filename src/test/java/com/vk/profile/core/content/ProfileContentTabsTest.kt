/*
 * Checks the narratives content block under a community's header. The screen tests open
 * communities 10, 11 and 12 through ProfileRouter and read texts and adapter items from the
 * fragment's laid-out view. Group 10 has five narratives of its own, group 11 none, and group 12
 * is closed. The last test calls CommunityPresenter.narrativesItem directly, with null, empty and
 * non-empty lists and with hidden on or off. It maps each case to a state, a message and a footer.
 */
package com.vk.profile.core.content

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative
import com.vk.dto.profile.ProfilePrivacy
import com.vk.im.R
import com.vk.profile.core.content.adapter.ProfileContentItem
import com.vk.profile.core.content.adapter.ProfileContentItem.Footer
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.community.CommunityFragment
import com.vk.stories.StoryViewDialog
import com.vk.stories.highlights.AllHighlightsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import router.ProfileRouteOptions
import router.ProfileRouter

/**
 * A community's content block under its header: the narratives narratives.getFromOwner gives, built
 * as a ProfileContentItem and shown by the ContentAdapter's NarrativesViewHolder, and the rules of
 * that item (empty, hidden, not loaded, "show all" with its counter).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileContentTabsTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own rule from SEED with user 1
     * signed in.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * The route only starts an activity on the application. Its intent is taken from the shadow
     * and launched by the rule, which returns the CommunityFragment.
     */
    private fun openCommunity(id: Long): CommunityFragment {
        val app = RuntimeEnvironment.getApplication()
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options())
        return rule.open<CommunityFragment>(shadowOf(app).nextStartedActivity)
    }

    /**
     * Lays the fragment's view out on every call before reading its texts.
     */
    private fun texts(fragment: CommunityFragment): List<String> = shownTexts(layOut(fragment.requireView()))

    private fun contentList(fragment: CommunityFragment): RecyclerView =
        layOut(fragment.requireView()).findViewById(R.id.profile_content)

    @Test
    fun theCommunityShowsItsNarrativesAndOpensThem() {
        val fragment = openCommunity(10)
        rule.settle { texts(fragment).contains("Trip 1") }

        val texts = texts(fragment)
        assertTrue(texts.contains("Narratives"))
        assertTrue(texts.containsAll(listOf("Trip 1", "Trip 2")))
        // Group 10 owns narratives 1 to 5 in the seed, so the counter reads 5.
        assertTrue(texts.contains("Show all 5"))
        // Narrative 6 belongs to owner -13, so it must not appear on group 10's page.
        assertFalse(texts.contains("Other owner"))
        // The adapter holds exactly one item, the narratives block.
        assertEquals(listOf(ProfileContentItem.Narratives::class.java), fragment.contentAdapter.items.map { it.javaClass })

        val narratives = contentList(fragment).findViewById<RecyclerView>(R.id.narratives_list)
        // The second child is narrative 2, whose only story is 302, so the viewer must open with
        // that story alone.
        layOut(narratives).getChildAt(1).performClick()
        rule.settle { ShadowDialog.getLatestDialog() is StoryViewDialog }
        assertEquals(listOf(302), (ShadowDialog.getLatestDialog() as StoryViewDialog).stories.map { it.id })

        // The footer's more button opens the full list as AllHighlightsFragment.
        contentList(fragment).findViewById<View>(R.id.profile_content_more).performClick()
        rule.settle { rule.shown(rule.activity) is AllHighlightsFragment }
    }

    @Test
    fun anEmptyOrClosedCommunityShowsWhyItHasNoNarratives() {
        // Group 11 has no narratives in the seed.
        val empty = openCommunity(11)
        rule.settle { texts(empty).contains("No narratives yet") }
        // An empty block has no "Show all" button.
        assertFalse(texts(empty).contains("Show all"))

        // Group 12 is seeded with is_closed 1, and its block shows the hidden message.
        val closed = openCommunity(12)
        rule.settle { texts(closed).contains("The community's narratives are hidden") }
        // The closed community's single item carries privacy category ONLY_ME.
        assertEquals(ProfilePrivacy.Category.ONLY_ME, closed.contentAdapter.items.single().contentTab.privacyCategory)
    }

    @Test
    fun theNarrativesItemFollowsWhatWasLoaded() {
        // Builds count narratives with ids 1 to count, owner -10 and titles N1, N2 and so on.
        fun narratives(count: Int) = (1..count).map { Narrative(it, -10L, "N$it", null, false) }

        // A null list with hidden set gives EMPTY, with the private message used both as the
        // footer's privacy text and as the empty message.
        val hidden = CommunityPresenter.narrativesItem(null, hidden = true)
        assertEquals(ProfileContentItem.State.EMPTY, hidden.state)
        assertEquals(Footer.Privacy(R.string.profile_content_narratives_private, null), hidden.footer.privacy)
        assertEquals(R.string.profile_content_narratives_private, hidden.empty.messageRes)

        // A null list without hidden counts as a failed load: the state is ERROR, with the error
        // message and no privacy footer.
        val failed = CommunityPresenter.narrativesItem(null, hidden = false)
        assertEquals(ProfileContentItem.State.ERROR, failed.state)
        assertEquals(R.string.profile_content_narratives_error, failed.error.messageRes)
        assertNull(failed.footer.privacy)

        // An empty list gives EMPTY with the empty message and no footer separator.
        val empty = CommunityPresenter.narrativesItem(emptyList(), hidden = false)
        assertEquals(ProfileContentItem.State.EMPTY, empty.state)
        assertEquals(R.string.profile_content_narratives_empty, empty.empty.messageRes)
        assertFalse(empty.footer.isShowSeparator)

        val few = CommunityPresenter.narrativesItem(narratives(4), hidden = false)
        assertEquals(ProfileContentItem.State.CONTENT, few.state)
        // With four narratives the more button is the shared DEFAULT instance, checked by
        // identity.
        assertTrue(few.footer.buttons.moreButton === Footer.Text.Icon.Default.DEFAULT)

        val many = CommunityPresenter.narrativesItem(narratives(6), hidden = false)
        // With six narratives the more button carries a counter of 6 with its full and short
        // labels.
        assertEquals(Footer.Text.Icon.WithCounter(R.string.profile_content_more_counter, R.string.profile_content_more_short, 6), many.footer.buttons.moreButton)
        // All six narratives are kept in the item.
        assertEquals(6, many.narratives.narratives.size)
    }

    companion object {
        /**
         * Each seeded narrative has one photo story, whose id the viewer checks compare against.
         * Narrative 6 has none and a different owner.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "groups": [
                {"id": 10, "name": "Hikers", "members_count": 3},
                {"id": 11, "name": "Runners", "members_count": 1},
                {"id": 12, "name": "Climbers", "is_closed": 1, "members_count": 2}
            ],
            "narratives": [
                {"id": 1, "owner_id": -10, "title": "Trip 1", "stories": [{"id": 301, "owner_id": -10, "type": "photo"}]},
                {"id": 2, "owner_id": -10, "title": "Trip 2", "stories": [{"id": 302, "owner_id": -10, "type": "photo"}]},
                {"id": 3, "owner_id": -10, "title": "Trip 3", "stories": [{"id": 303, "owner_id": -10, "type": "photo"}]},
                {"id": 4, "owner_id": -10, "title": "Trip 4", "stories": [{"id": 304, "owner_id": -10, "type": "photo"}]},
                {"id": 5, "owner_id": -10, "title": "Trip 5", "stories": [{"id": 305, "owner_id": -10, "type": "photo"}]},
                {"id": 6, "owner_id": -13, "title": "Other owner", "stories": []}
            ]
        }"""
    }
}
