/*
 * Tests the notification sources grid in two ways. One is the app's own wall screen, backed by the
 * rule's server store; the others go through ListedSources, a subclass whose loading and
 * unfollowing read and change a static profile list. Helpers open the screen, wait with settle for
 * the adapter to fill, then find rows by adapter position, where position 0 is the header and
 * sources start at 1. The cases are the header and title, opening a source's page, removal down to
 * the empty screen, a failed removal and the column count.
 */
package com.vk.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syvitix.android.fragments.ProfileFragment
import com.vk.profile.ui.community.CommunityFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.lists.DefaultEmptyView
import com.vk.lists.PaginationHelper
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import io.reactivex.Observable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The notification sources grid, through a screen whose sources are a list it keeps: the header
 * and the rows it shows, and what a tap on a row's remove button does.
 */
@RunWith(RobolectricTestRunner::class)
class SourcesNotificationsSettingsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Overrides the fragment's data hooks. Profiles come from the static sources list, and
     * unfollowing either removes a profile from that list or fails with an error.
     */
    class ListedSources : SourcesNotificationsSettingsFragment() {
        val unfollowed = ArrayList<UserId>()
        // Counts calls to onListEmpty; the removal test expects two after its two removals.
        var emptied = 0

        override fun onListEmpty() {
            emptied++
        }

        override fun unfollowSource(userId: UserId): Observable<Boolean> =
            if (failing) Observable.error(IllegalStateException("offline")) else Observable.fromCallable {
                // The profile is removed before answering true, so the next page load no longer
                // returns it.
                sources.removeAll { it.uid == userId }
                unfollowed.add(userId)
                true
            }

        override fun getEmptyTitleRes() = R.string.sources_settings_title

        override fun getEmptySubtitleRes() = R.string.grid_empty

        override fun loadProfiles(offset: Int, helper: PaginationHelper): Observable<VKList<UserProfile>> =
            Observable.fromCallable { VKList(sources.drop(offset)).apply { total = sources.size } }

        // The rule creates the fragment from an intent, not the test, so its data is kept static.
        // open() resets both fields because they outlive each test.
        companion object {
            val sources = ArrayList<UserProfile>()
            var failing = false
        }
    }

    private fun profile(id: Long, name: String) = UserProfile().apply {
        uid = UserId(id)
        fullName = name
    }

    private fun open(vararg profiles: UserProfile): ListedSources {
        ListedSources.sources.clear()
        ListedSources.sources.addAll(profiles)
        ListedSources.failing = false
        // The title passed in the arguments becomes the toolbar title, as the header test checks.
        val navigator = Navigator(ListedSources::class.java).apply { args.putString(NavigatorKeys.TITLE, "Sources") }
        val fragment = rule.open<ListedSources>(navigator.createIntent(app))
        rule.settle { fragment.adapter!!.itemCount > 0 }
        return fragment
    }

    private fun names(fragment: SourcesNotificationsSettingsFragment) = rowTexts(fragment.recyclerView!!.recyclerView, R.id.user_name)

    private fun removeButton(fragment: SourcesNotificationsSettingsFragment, position: Int) =
        layOut(fragment.recyclerView!!.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.user_action)

    /**
     * Collects the text of every TextView under a view, depth first, to look for names on a page.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The app's screen: the user's post notification sources on the API stand-in (wall.subscribe), one unfollowed, a community's row opening its page. */
    @Test
    fun theAppsScreenListsThePostSourcesUnfollowsOneOnTheStandInAndACommunityOpensItsPage() {
        val store = rule.server.store()
        store.add("groups", JSONObject().put("id", 5).put("name", "Chess club"))
        // Subscriptions of user 1 to owner 2, a user, and to owner -5, the community stored with
        // id 5 under groups.
        listOf(2, -5).forEach { store.add("owner_subscriptions", JSONObject().put("user_id", 1).put("owner_id", it).put("type", "posts")) }
        val fragment = rule.open<WallSourcesNotificationsSettingsFragment>(WallSourcesNotificationsSettingsFragment.Builder().createIntent(app))
        rule.settle { fragment.adapter!!.itemCount == 3 }
        assertEquals(listOf("Boris Orlov", "Chess club"), names(fragment))
        removeButton(fragment, 1).performClick()
        rule.settle { fragment.adapter!!.itemCount == 2 }
        // Removing position 1 deletes owner 2's subscription from the store, leaving only -5.
        assertEquals(listOf(-5L), store.all("owner_subscriptions").map { it.getLong("owner_id") })
        assertEquals(listOf("Chess club"), names(fragment))

        // After the removal the community is at position 1, and tapping it opens its page with
        // owner id -5.
        layOut(fragment.recyclerView!!.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rule.settle { (rule.activity.current() as? CommunityFragment)?.view?.let { "Chess club" in texts(it) } == true }
        val page = rule.activity.current() as CommunityFragment
        assertEquals(UserId(-5), page.requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID))
        assertTrue("Chess club" in texts(page.requireView()))
    }

    @Test
    fun aTapOnASourceOpensItsPageThroughTheProfileBuilder() {
        val fragment = open(profile(2, "Boris Orlov"))
        layOut(fragment.recyclerView!!.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val activity = rule.activity
        rule.settle { activity.current() is ProfileFragment }
        val page = activity.current() as ProfileFragment
        assertEquals(UserId(2), page.requireArguments().getParcelable<UserId>(NavigatorKeys.OWNER_ID))
        rule.settle { texts(page.requireView()).contains("Boris Orlov") }
    }

    @Test
    fun theSourcesShowUnderAHeaderAndTheTitleGiven() {
        val fragment = open(profile(2, "Anna Petrova"), profile(3, "Ivan Sidorov"))
        val view = fragment.requireView()
        assertEquals("Sources", view.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals(3, fragment.adapter!!.itemCount)
        assertEquals(listOf("Anna Petrova", "Ivan Sidorov"), names(fragment))
        val header = layOut(fragment.recyclerView!!.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(app.getString(R.string.sources_settings_title), header.findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun removingASourceUnfollowsItAndTheLastOneLeavesTheEmptyScreen() {
        val fragment = open(profile(2, "Anna Petrova"), profile(3, "Ivan Sidorov"))
        removeButton(fragment, 1).performClick()
        rule.settle { fragment.unfollowed.isNotEmpty() && fragment.adapter!!.itemCount == 2 }
        assertEquals(listOf(UserId(2)), fragment.unfollowed)
        assertEquals(listOf("Ivan Sidorov"), names(fragment))

        removeButton(fragment, 1).performClick()
        rule.settle { fragment.adapter!!.itemCount == 0 }
        assertEquals(listOf(UserId(2), UserId(3)), fragment.unfollowed)
        assertEquals(0, fragment.adapter!!.itemCount)
        assertEquals(2, fragment.emptied)
        // Once the list empties, the empty view shows the title resource the subclass returns from
        // getEmptyTitleRes.
        assertEquals(app.getString(R.string.sources_settings_title), (fragment.recyclerView!!.emptyView as DefaultEmptyView).text.toString())
    }

    @Test
    fun aFailedRemovalKeepsTheSourceAndSaysSo() {
        val fragment = open(profile(2, "Anna Petrova"))
        // Set after open(), which resets it, so loading succeeds and only the removal fails.
        ListedSources.failing = true
        removeButton(fragment, 1).performClick()
        rule.settle { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(R.string.remove_source_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Anna Petrova"), names(fragment))
    }

    @Test
    fun theGridHasAsManyColumnsAsWholeItemsFitItsWidth() {
        val fragment = open(profile(2, "Anna Petrova"), profile(3, "Ivan Sidorov"))
        val list = layOut(fragment.recyclerView!!.recyclerView, width = 1800)
        layOut(list, width = 1800)
        val manager = list.layoutManager as androidx.recyclerview.widget.GridLayoutManager
        // Columns are the whole number of item widths that fit in 1800 pixels less the list's
        // padding. For example, with no padding and items 400 wide, 1800 / 400 gives 4, with the
        // remainder dropped by integer division.
        val columns = (1800 - list.paddingLeft - list.paddingRight) / fragment.getItemWidth()
        assertEquals(columns, manager.spanCount)
        // The header at position 0 spans every column, while each source takes one.
        assertEquals(columns, manager.spanSizeLookup.getSpanSize(0))
        assertEquals(1, manager.spanSizeLookup.getSpanSize(1))
    }
}
