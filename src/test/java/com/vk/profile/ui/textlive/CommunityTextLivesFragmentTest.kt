/*
 * Drives CommunityTextLivesFragment against a local ApiServer seeded with SEED. Before each test,
 * the API and web hosts are pointed at that server and user 1 is signed in. open builds the
 * screen's intent, starts the messenger activity with it, and polls until the navigation delegate
 * shows the fragment. rows forces a layout of the list and reads each row as "title / author". One
 * test covers a community admin's list, its Add action and a tap through to a text live page. The
 * other covers the empty state, then the error state once the server has been closed.
 */
package com.vk.profile.ui.textlive

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.TextLiveFragmentLegacy
import org.junit.After
import org.junit.Assert.assertEquals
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
 * A community's text lives, opened through the screen's builder in the messenger's activity:
 * textlives.getList pages them from the API stand-in with their authors; only an admin (canAdd)
 * gets the Add action; a tap on a text live opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTextLivesFragmentTest {
    private lateinit var server: ApiServer
    /**
     * This is nullable because tearDown runs even when no activity was opened. The second test
     * replaces it after destroying the first activity.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A new server is started for each test, and tearDown closes it.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        VkUiFragment.host = "127.0.0.1"
        // The token belongs to user 1 in the server's store. Sign-in comes first, and the success
        // notification follows with the same result.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper, so that work posted to it
     * runs, then sleeps 20 ms. The final idle runs anything posted after the condition became
     * true. A timeout does not fail the test here; the assertions that follow do.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(owner: Long, canAdd: Boolean): CommunityTextLivesFragment {
        val intent = CommunityTextLivesFragment.Builder(UserId(owner), canAdd).createIntent(app)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        val activity = c.setup().get()
        var current: BaseFragment? = null
        // The fragment may be attached only after setup returns, so the current fragment is read
        // again on each poll.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is CommunityTextLivesFragment }
        return current as CommunityTextLivesFragment
    }

    private fun rows(list: RecyclerView): List<String> {
        // An exact 1080 x 1920 size with a full layout makes the visible rows exist as children
        // that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.text_live_title).text.toString() + " / " +
                row.findViewById<TextView>(R.id.text_live_author).text.toString()
        }
    }

    @Test
    fun listsTheCommunitysTextLivesWithAuthorsAndOffersAddToAnAdmin() {
        // Owner -5 is group 5 in the seed. Its two text lives, seed ids 1 and 3, should both
        // appear, and the entry owned by -7 should not.
        val fragment = open(-5, canAdd = true)
        val list = fragment.paginatedView!!.recyclerView
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        // Rows follow seed order. Author 1 resolves to the user's full name, and author -5
        // resolves to the group's name.
        assertEquals(listOf("Match day / Anna Lebedeva", "Election night / Rock Club"), rows(list))
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.text_lives_toolbar)
        assertEquals(listOf("Add"), (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title.toString() })

        list.getChildAt(0).performClick()
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        var page: BaseFragment? = null
        waitFor { page = activity.navigationDelegate.getCurrentFragment(); page is TextLiveFragmentLegacy }
        // The page's root view is a WebView. The URL it last loaded should carry the tapped
        // entry's textlive_id, which is 11 and not the seed id 1.
        val url = Uri.parse(shadowOf(page!!.requireView() as WebView).lastLoadedUrl)
        assertEquals("11", url.getQueryParameter("textlive_id"))
    }

    @Test
    fun anOwnerWithoutTextLivesShowsTheEmptyStateAndAFailedLoadTheErrorState() {
        // Owner -6 has no text lives in the seed. With canAdd false, the toolbar menu should stay
        // empty.
        val empty = open(-6, canAdd = false)
        waitFor { empty.paginatedView!!.emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.paginatedView!!.emptyView.visibility)
        assertEquals(0, empty.requireView().findViewById<Toolbar>(R.id.text_lives_toolbar).menu.size())
        // The first activity is torn down before the second is opened. controller then points at
        // the new one, so tearDown destroys only the second.
        controller?.pause()?.stop()?.destroy()

        // With the server closed, the next textlives.getList request cannot succeed, so the list
        // should show its error view and have no items.
        server.close()
        val failed = open(-5, canAdd = true)
        waitFor { failed.paginatedView!!.errorView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, failed.paginatedView!!.errorView.visibility)
        assertEquals(0, failed.paginatedView!!.recyclerView.adapter?.itemCount)
    }

    companion object {
        /**
         * Seeds one user, two groups and three text lives. Negative owner and author ids refer to
         * groups.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Rock Club"}, {"id": 6, "name": "Quiet Club"}],
            "textlives": [
                {"id": 1, "textlive_id": 11, "owner_id": -5, "title": "Match day", "text": "Live from the stadium", "textpost_author_id": 1, "is_live": 1},
                {"id": 2, "textlive_id": 12, "owner_id": -7, "title": "Other club", "textpost_author_id": 1},
                {"id": 3, "textlive_id": 13, "owner_id": -5, "title": "Election night", "text": "Results as they come", "textpost_author_id": -5}
            ]
        }"""
    }
}
