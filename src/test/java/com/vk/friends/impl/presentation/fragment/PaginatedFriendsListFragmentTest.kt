/*
 * Checks that PaginatedFriendsListFragment, built through create() and added to a fresh
 * FragmentActivity, lists the friends the ApiServer returns for user 1's token, narrows them by a
 * search query, opens a profile on tap, keeps only online or mutual friends for those list types,
 * and shows its error view for a user the server does not know. setUp points ApiRequest at a
 * server seeded from SEED before each test, and tearDown clears the token and closes it. Each test
 * calls show() to mount the screen and then names() to wait for and read the rows.
 */
package com.vk.friends.impl.presentation.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.friends.api.presentation.FriendsListType
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.stat.scheme.SchemeStat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

/**
 * A friends list made through the screen's create() and shown in its host, paged from the API
 * stand-in (friends.get, friends.getMutual, friends.search).
 */
@RunWith(RobolectricTestRunner::class)
class PaginatedFriendsListFragmentTest {
    private lateinit var server: ApiServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // ApiRequest.host and accessToken are static settings read by the requests the fragment
        // sends, so they must be set before show() creates the fragment.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        // Clearing the static token keeps it from carrying over into whatever test runs next in
        // the same process.
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Builds a new activity on every call and overwrites the activity field, so when a test calls
     * show() twice, the field and the returned list both belong to the latest screen.
     */
    private fun show(type: FriendsListType, userId: UserId? = null): Pair<PaginatedFriendsListFragment, RecyclerView> {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PaginatedFriendsListFragment.create(userId, "friends", SchemeStat.EventScreen.NOWHERE, type, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The view is found on the activity rather than the fragment, which finds the right view
        // only because each activity holds this one fragment.
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.paginated_view).recyclerView
        return fragment to list
    }

    /**
     * Polls until the adapter holds the expected number of items or ten seconds pass, running
     * queued main-looper tasks between short sleeps so results posted back from the request get
     * applied. When the deadline passes it simply reads what is shown, and the caller's
     * assertEquals reports the mismatch.
     */
    private fun names(list: RecyclerView, expected: Int): List<String> {
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) != expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // RecyclerView creates child views only during layout, so it is measured and laid out at
        // 1080 by 1920 before getChildAt. Rows that fall below that height are not returned, and
        // rows without a friend_name view are dropped by mapNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.friend_name)?.text?.toString() }
    }

    @Test
    fun listsTheFriendsSearchesThemAndOpensAProfile() {
        val (fragment, list) = show(FriendsListType.ALL)
        // In SEED, user 1's friends are users 2, 3 and 5, so exactly three rows are expected, in
        // the order the server returns them.
        assertEquals(listOf("Boris Orlov", "Vera Sokolova", "Dina Ivanova"), names(list, 3))

        fragment.onSearchQuery("vera")
        // The query "vera" matches only user 3, so one row remains, and it is that row that is
        // clicked next.
        assertEquals(listOf("Vera Sokolova"), names(list, 1))

        list.getChildAt(0).performClick()
        val opened: Intent = shadowOf(activity).nextStartedActivity
        // Vera's page opens, as the app's profile opener shows it (her site page or her contact screen)
        val target = "${opened.dataString} ${opened.getBundleExtra("args")}"
        assertTrue(target, target.contains("/id3") || target.contains("Peer(id=3, type=USER)"))
    }

    @Test
    fun theOnlineAndMutualListsKeepTheirFriendsOnly() {
        // Among user 1's friends 2, 3 and 5, only user 3 has online set to 1.
        assertEquals(listOf("Vera Sokolova"), names(show(FriendsListType.ONLINE).second, 1))
        // Anna and Gleb have Boris and Dina in common
        assertEquals(listOf("Boris Orlov", "Dina Ivanova"), names(show(FriendsListType.MUTUAL, UserId(4)).second, 2))
    }

    @Test
    fun theFriendsOfAnUnknownUserShowTheErrorState() {
        // Id 99 appears nowhere in SEED, so the friends request fails. The loop waits for the
        // error view to be shown, because an item count never changes in this case.
        show(FriendsListType.ALL, UserId(99))
        val paginated = activity.findViewById<RecyclerPaginatedView>(R.id.paginated_view)
        val deadline = System.currentTimeMillis() + 10_000
        while (paginated.errorView?.isShown != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(paginated.errorView.isShown)
        // The error must leave the adapter empty, not keep stale rows.
        assertEquals(0, paginated.recyclerView.adapter!!.itemCount)
    }

    companion object {
        /**
         * Only users 1 and 4 carry friends arrays, and only 2, 3 and 5 carry online flags. The
         * mutual list for user 4 is the overlap of [2, 3, 5] and [5, 2], which is users 2 and 5.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "friends": [2, 3, 5]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "online": 0},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "online": 1},
                {"id": 4, "first_name": "Gleb", "last_name": "Petrov", "friends": [5, 2]},
                {"id": 5, "first_name": "Dina", "last_name": "Ivanova", "online": 0}
            ]
        }"""
    }
}
