/*
 * Starts ImNavigationDelegateActivity from the intent built by the invite-link screen's args, then
 * checks what the screen shows for three seeded communities. Community 7 has a link with a usage
 * limit, community 8 a bare link, and community 9 no link at all. setUp starts ApiServer from
 * SEED, points ApiRequest at it and signs in user 1 with a token from the server's store. Tests
 * wait with settle and then assert on views by id. Two tests change the server's store mid-test
 * and check that a result or a retry reloads the screen from it.
 */
package com.vk.profile.ui.community

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.webapp.fragments.CommunityManageFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A community's invite link screen, opened through its builder as the app opens it, against the
 * API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityInviteLinkFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable, so tearDown can skip the activity when a test failed before opening one.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Every request of the test goes to the local server. The access token is reset before
        // sign-in so each test starts from the same state.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        // The sign-in is stored first and the listeners are told afterwards, in the order a real
        // login reaches them.
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // The activity is taken down in lifecycle order, pause, stop, destroy, before the server
        // closes.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(groupId: Long): ImNavigationDelegateActivity {
        // The group id is negated into a UserId, so community 7 is UserId(-7), the id the later
        // assertions expect.
        val intent = CommunityInviteLinkFragment.InviteLinkArgs(UserId(-groupId)).createIntent(RuntimeEnvironment.getApplication())
        // setup() runs create, start and resume, so the fragment is attached when the activity is
        // returned.
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get()
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    private fun settle(condition: () -> Boolean) {
        // Polls until the condition holds or about 10 s pass. It never fails by itself, so each
        // caller asserts after it. A condition that never holds costs roughly 500 rounds of idle
        // and a 20 ms sleep.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            // Runs the tasks posted to the main looper, where results of background requests land.
            // The sleep gives those requests time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    @Test
    fun theScreenShowsTheCommunitysLinkWithItsUsage() {
        val activity = open(7)
        val title = activity.findViewById<TextView>(R.id.title)
        settle { title?.text?.isNotEmpty() == true }

        assertTrue(activity.current() is CommunityInviteLinkFragment)
        assertEquals("https://vk.me/join/hikers", title.text.toString())
        val info = activity.findViewById<TextView>(R.id.link_info).text.toString()
        // Group 7 is seeded with usage_limit 10 and usage_count 3, which gives "used 3 of 10
        // times", followed by the create action's text.
        assertTrue(info, info.contains("used 3 of 10 times"))
        assertTrue(info, info.endsWith("Create a new link"))
        // Once loaded, only the content layout is shown; error and progress are hidden.
        assertTrue(activity.findViewById<View>(R.id.content_layout).isShown)
        assertFalse(activity.findViewById<View>(R.id.error_view).isShown)
        assertFalse(activity.findViewById<View>(R.id.progress).isShown)
    }

    @Test
    fun manageLinksOpensTheCommunitysManagementPageAndItsResultReloadsTheLink() {
        val activity = open(7)
        val title = activity.findViewById<TextView>(R.id.title)
        settle { title?.text?.isNotEmpty() == true }

        activity.findViewById<View>(R.id.manage_links).performClick()

        // The manage button starts an activity for a result. Its extras carry a navigator entry
        // naming the management fragment and its arguments.
        val started = shadowOf(activity).nextStartedActivityForResult
        val entry = Navigator.entryFromExtras(started.intent.extras)!!
        assertEquals(CommunityManageFragment::class.java, entry.fragmentClass)
        assertEquals(UserId(-7), entry.args!!.getParcelable<UserId>(NavigatorKeys.USER_ID))
        // The web page's url names the links list page and the negated group id, -7.
        assertTrue(entry.args!!.getString("url")!!.endsWith("page_id=invite_links_list&group_id=-7"))

        // the management page changed the links and came back without one: the screen reloads
        server.store().byId("groups", 7).put("invite_link", org.json.JSONObject().put("id", 4).put("link", "https://vk.me/join/hikers2"))
        // The result is delivered with the started intent so the activity can match it to its
        // request. An OK result with an empty Intent is enough to make the screen load the link
        // again.
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, android.content.Intent())
        settle { title.text.toString() == "https://vk.me/join/hikers2" }
        assertEquals("https://vk.me/join/hikers2", title.text.toString())
    }

    @Test
    fun aLinkWithoutLimitsShowsOnlyTheCreateAction() {
        val activity = open(8)
        val title = activity.findViewById<TextView>(R.id.title)
        settle { title?.text?.isNotEmpty() == true }

        assertEquals("https://vk.me/join/readers", title.text.toString())
        // Group 8's link has no expire time or limits, so the info line holds only the create
        // action.
        assertEquals("Create a new link", activity.findViewById<TextView>(R.id.link_info).text.toString())
    }

    @Test
    fun anApiErrorShowsTheErrorViewAndRetryLoadsAgain() {
        // Group 9 has no invite_link; by the test's name, the server answers with an API error.
        val activity = open(9)
        val error = activity.findViewById<View>(R.id.error_view)
        settle { error.isShown }

        assertTrue(error.isShown)
        assertFalse(activity.findViewById<View>(R.id.content_layout).isShown)
        assertFalse(activity.findViewById<View>(R.id.progress).isShown)

        // the community gets a link; retrying shows it
        server.store().byId("groups", 9).put("invite_link", org.json.JSONObject().put("id", 3).put("link", "https://vk.me/join/late"))
        (activity.current() as CommunityInviteLinkFragment).presenter!!.refresh()
        // Retrying through the presenter reloads from the server, which now holds the link added
        // to the store above.
        val title = activity.findViewById<TextView>(R.id.title)
        settle { title.text.isNotEmpty() }
        assertEquals("https://vk.me/join/late", title.text.toString())
        assertFalse(error.isShown)
    }

    companion object {
        /**
         * Three groups cover the cases: a link with a usage limit, a link with no limits, and no
         * link. User 1 is the one setUp signs in.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "groups": [
                {"id": 7, "name": "Hikers", "invite_link": {"id": 1, "link": "https://vk.me/join/hikers", "expire_time": 0, "usage_limit": 10, "usage_count": 3}},
                {"id": 8, "name": "Readers", "invite_link": {"id": 2, "link": "https://vk.me/join/readers"}},
                {"id": 9, "name": "Quiet"}
            ]
        }"""
    }
}
