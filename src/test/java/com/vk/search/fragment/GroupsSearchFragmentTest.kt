/*
 * Checks the communities search opened on its own. A query pages groups.search from the rule's
 * seeded server, and a SearchParamsChangedEvent posted on the EventBus replaces the filters and
 * reloads the list. A group status broadcast and a viewed-story notice both update the matching
 * row in place. When the API host cannot be reached, the list shows its error view. Member counts
 * and types in SEED decide the filtered and sorted orders asserted below.
 */
package com.vk.search.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.search.models.VkGroupsSearchParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.EventBus
import xsna.ProfileItem
import xsna.SearchParamsChangedEvent
import xsna.StoriesComponent

/**
 * The communities search, opened in the messenger's activity: a query pages groups.search from
 * the API stand-in; the filters' event (type, sort) reloads it and the status line names them; a
 * failed load shows the error view.
 */
@RunWith(RobolectricTestRunner::class)
class GroupsSearchFragmentTest {
    /**
     * Seeded from SEED with user 1 signed in. The groups' member_status and members_count drive
     * the subscription and sorting checks.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(): GroupsSearchFragment = rule.open(Navigator(GroupsSearchFragment::class.java).createIntent(app))

    private fun names(list: RecyclerView) = rowTexts(list, R.id.search_profile_name)

    @Test
    fun findsCommunitiesByNameAndReloadsWhenTheFiltersChange() {
        val fragment = open()
        val list = fragment.recycler!!.recyclerView
        fragment.onSearchChanged("chess", false)
        waitFor { fragment.adapter.itemCount == 3 }
        // Without filters the three "Chess" groups come in seed order (ids 10, 11, 12), and the
        // fourth group does not match the query.
        assertEquals(listOf("Chess club", "Chess news", "Chess cup 2027"), names(list))
        val club = fragment.adapter.list.first() as ProfileItem
        // Seeded group 10 appears under the negated id -10. Its member_status of 1 is expected to
        // show as subscribed.
        assertEquals(-10L, club.profile!!.uid.value)
        assertTrue(club.profile!!.isSubscribed)

        // events only, by members: the filters' event reloads the list and the status line names the type
        val params = VkGroupsSearchParams().apply {
            communityType = VkGroupsSearchParams.CommunityType.EVENT
        }
        // Posting the event reloads the list with the new filters. EVENT leaves only group 12, the
        // one seeded with type "event".
        EventBus.getInstance().post(SearchParamsChangedEvent(params, true))
        waitFor { fragment.adapter.itemCount == 1 }
        assertEquals(listOf("Chess cup 2027"), names(list))
        // With non-default filters the retry container stays visible and its status text names the
        // chosen community type.
        assertEquals(View.VISIBLE, fragment.retryContainer!!.visibility)
        assertEquals(app.getString(R.string.groups_search_community_event), fragment.statusText!!.text.toString())

        // A fresh params object replaces the event filter, so all three matches return. Sorted by
        // members (900, 50, 10) they put group 11 first and group 10 last.
        val byMembers = VkGroupsSearchParams().apply { sortType = VkGroupsSearchParams.SortType.MEMBERS }
        EventBus.getInstance().post(SearchParamsChangedEvent(byMembers, true))
        waitFor { fragment.adapter.itemCount == 3 && names(list).first() == "Chess news" }
        assertEquals(listOf("Chess news", "Chess cup 2027", "Chess club"), names(list))
    }

    @Test
    fun aStatusBroadcastAndViewedStoriesUpdateTheMatchingRows() {
        val fragment = open()
        fragment.onSearchChanged("chess", false)
        waitFor { fragment.adapter.itemCount == 3 }
        val club = fragment.adapter.list.first() as ProfileItem
        // Marks the first row as selected and with unseen stories, so the broadcast and the story
        // notice below have state they can clear.
        club.setSelected(true)
        club.profile!!.hasUnseenStories = true

        // left the club: the row loses its membership and its mark; a broadcast without the id changes nothing
        val left = Intent("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED").putExtra("id", UserId(-10)).putExtra("status", 0)
        // This broadcast has no id or status extra and must leave the row untouched. Idling the
        // main looper delivers it before the check.
        app.sendBroadcast(Intent("com.syvitix.android.ACTION_GROUP_STATUS_CHANGED"), PERMISSION)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(club.profile!!.isSubscribed)
        // With id -10 and status 0 the club row loses its subscription and its selection.
        app.sendBroadcast(left, PERMISSION)
        waitFor { !club.profile!!.isSubscribed }
        assertFalse(club.profile!!.isSubscribed)
        assertFalse(club.isSelected)

        // the club's stories were viewed: only its row loses the unseen mark
        val news = fragment.adapter.list[1] as ProfileItem
        news.profile!!.hasUnseenStories = true
        // Only the row whose profile id is -10 may drop the unseen mark; the second row keeps the
        // one set on it above.
        StoriesComponent.storyViewed(UserId(-10))
        waitFor { !club.profile!!.hasUnseenStories }
        assertFalse(club.profile!!.hasUnseenStories)
        assertTrue(news.profile!!.hasUnseenStories)
    }

    @Test
    fun aFailedLoadShowsTheErrorView() {
        val fragment = open()
        val view = fragment.recycler!!
        // Pointing ApiRequest at an unreachable host makes the next load fail, so the error view
        // appears and no rows are added.
        ApiRequest.host = "http://127.0.0.1:1"
        fragment.onSearchChanged("chess", false)
        waitFor { view.errorView?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.errorView.visibility)
        assertEquals(0, fragment.adapter.itemCount)
    }

    companion object {
        private const val PERMISSION = "com.syvitix.android.permission.21.ACCESS_DATA"
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "sex": 1}],
            "groups": [
                {"id": 10, "name": "Chess club", "type": "group", "members_count": 10, "member_status": 1},
                {"id": 11, "name": "Chess news", "type": "page", "members_count": 900},
                {"id": 12, "name": "Chess cup 2027", "type": "event", "members_count": 50},
                {"id": 13, "name": "Go players", "type": "group", "members_count": 70}
            ]
        }"""
    }
}
