/*
 * Drives CommunityChatsFragment end to end in Robolectric against a local ApiServer filled from
 * seed(). setUp starts the server, points ApiRequest at it and signs in user 1 before any screen
 * opens. Each test then builds the screen's intent with an admin level, launches
 * ImNavigationDelegateActivity, finds the fragment's RecyclerPaginatedView and polls with settle
 * until the loaded rows appear. tearDown takes the activity down before closing the server.
 */
package com.vk.profile.ui.community

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.im.ui.fragments.ChatFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * A community's chats, opened through the screen's builder as the community page opens it
 * (groups.getChats on the API stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class CommunityChatsFragmentTest {
    /**
     * Started fresh for every test in setUp and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null until open() runs, so tearDown skips the lifecycle calls when a test never opened
     * a screen.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // The server must be running and ApiRequest.host set before signing in, since the token is
        // taken from the server's store.
        server = ApiServer.start(seed())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        // The token and id are those of user 1, the only user in seed().
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Runs the activity through pause, stop and destroy before the server is closed.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * adminLevel goes straight into the builder; the tests use 1 for a plain member and 3 for an
     * administrator.
     */
    private fun open(groupId: Long, adminLevel: Int): ImNavigationDelegateActivity {
        val intent = CommunityChatsFragment.ChatsFragmentBuilder(UserId(groupId), adminLevel).createIntent(RuntimeEnvironment.getApplication())
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached before list() looks for it.
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Idles the main looper, checks the condition and sleeps 20 ms between tries, for up to 10
     * seconds. On timeout it returns without failing, so the assertion that follows reports the
     * failure.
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
     * Depth-first walk that lists each fragment before the fragments in its child manager, so
     * nested fragments are found too.
     */
    private fun fragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun list(activity: ImNavigationDelegateActivity): RecyclerPaginatedView {
        val all = fragments(activity.supportFragmentManager)
        // Throws if no CommunityChatsFragment is attached yet or if its view has not been created.
        return all.filterIsInstance<CommunityChatsFragment>().first().requireView().findViewById(R.id.list)
    }

    /**
     * Counts adapter items, not laid-out rows, and gives zero before an adapter is set.
     */
    private fun count(list: RecyclerPaginatedView) = list.recyclerView.adapter?.itemCount ?: 0

    /**
     * Forces an exact 1080×1920 measure and layout so that rows are attached. The index is a child
     * position among the laid-out views, which matches the adapter position only while the list
     * sits at its top.
     */
    private fun row(list: RecyclerPaginatedView, index: Int): View {
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.recyclerView.layout(0, 0, 1080, 1920)
        return list.recyclerView.getChildAt(index)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheCommunitysChatsAndOpensOne() {
        val activity = open(7, 1)
        val paginated = list(activity)
        // Group 7 has two chats in seed(), so two items means both rows have loaded.
        settle { count(paginated) >= 2 }

        assertEquals("Chats", activity.findViewById<Toolbar>(R.id.toolbar).title)
        // no manage item nor create row for a plain member
        assertEquals(0, activity.findViewById<Toolbar>(R.id.toolbar).menu.size())
        val first = row(paginated, 0)
        assertEquals("Hikers talk", text(first, R.id.community_chat_title))
        assertEquals("12 members", text(first, R.id.community_chat_members))

        first.performClick()
        // the chat's dialog (2000000000 + its id) opens
        settle { activity.navigationDelegate.getCurrentFragment() is ChatFragment }
        val chat = activity.navigationDelegate.getCurrentFragment()
        assertTrue("$chat", chat is ChatFragment)
        // Row 0 is chat 5 from seed(), which gives 2000000005.
        assertEquals(2000000005, chat!!.requireArguments().getInt("dialog_id"))
    }

    @Test
    fun anAdministratorGetsTheCreateRowAndTheManageItem() {
        // Admin level 3 adds a create row ahead of the two chats, hence three items, and adds one
        // toolbar menu item.
        val activity = open(7, 3)
        val paginated = list(activity)
        settle { count(paginated) >= 3 }
        assertEquals(1, activity.findViewById<Toolbar>(R.id.toolbar).menu.size())
        assertEquals("Create a chat", text(row(paginated, 0), R.id.community_chat_title))
        assertEquals("Hikers talk", text(row(paginated, 1), R.id.community_chat_title))
    }

    @Test
    fun anUnknownCommunityShowsTheErrorState() {
        // Group 9 is not in seed(), so the request is expected to fail and the list to show its
        // error view.
        val activity = open(9, 1)
        val paginated = list(activity)
        settle { paginated.errorView?.isShown == true }
        assertTrue(paginated.errorView.isShown)
    }

    private fun seed(): String {
        // Both chats belong to group 7; chat 5 carries is_member 1 and chat 6 does not.
        val chats = JSONArray()
            .put(JSONObject().put("chat_id", 5).put("title", "Hikers talk").put("members_count", 12).put("is_member", 1))
            .put(JSONObject().put("chat_id", 6).put("title", "Trips").put("members_count", 1))
        val groups = JSONArray().put(JSONObject().put("id", 7).put("name", "Hikers").put("chats", chats))
        // User 1 is the account that setUp signs in with.
        val users = JSONArray().put(JSONObject().put("id", 1).put("first_name", "Anna").put("last_name", "Lebedeva")
            .put("login", "anna@example.org").put("password", "anna-pass"))
        return JSONObject().put("users", users).put("groups", groups).toString()
    }
}
