package com.vk.newsfeed

import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragmentTest
import me.brasavel.appkit.views.UsableRecyclerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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

/** The feed's list (UsableRecyclerPaginatedView) on the section screen, opened through its builder, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class UsableRecyclerPaginatedViewTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private var closed = false

    @Before
    fun setUp() {
        server = ApiServer.start(NewsfeedSectionFragmentTest.SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        if (!closed) server.close()
    }

    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    private fun openFeed(): UsableRecyclerPaginatedView {
        val app = RuntimeEnvironment.getApplication()
        val intent = NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val view = controller!!.get().findViewById<UsableRecyclerPaginatedView>(R.id.rpb_list)
        settle { view.recyclerView.childCount == 2 }
        return view
    }

    /** The pull-to-refresh layout's own listener, which its gesture calls when the pull is let go. */
    private fun pull(refresh: SwipeRefreshLayout) {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        refresh.isRefreshing = true
        (field.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun theFeedsListIsAUsableListAndAPullReloadsTheFeed() {
        val view = openFeed()
        val list = view.recyclerView as UsableRecyclerView
        assertTrue(list.isDrawSelectorOnTop)
        assertSame(list, view.findViewById(R.id.list))
        assertTrue(list.selectorBoundsProvider is NewsfeedSectionFragment)
        assertEquals(2, list.childCount)

        server.store().add("posts", JSONObject("""{"id": 9, "owner_id": 1, "from_id": 1, "date": 300, "text": "Fresh"}"""))
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        pull(refresh)
        settle { list.childCount == 3 && !refresh.isRefreshing }

        assertEquals(3, list.childCount)
        assertEquals("Fresh", list.getChildAt(0).findViewById<TextView>(R.id.post_text).text.toString())
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun aFailedPullKeepsThePostsAndStopsTheSpinner() {
        val view = openFeed()
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        closed = true
        server.close()
        pull(refresh)
        settle { !refresh.isRefreshing }

        assertFalse(refresh.isRefreshing)
        // the posts stay, and the row under them offers to retry
        assertEquals("Club news", view.recyclerView.getChildAt(0).findViewById<TextView>(R.id.post_text).text.toString())
        assertEquals("Hello", view.recyclerView.getChildAt(1).findViewById<TextView>(R.id.post_text).text.toString())
    }
}
