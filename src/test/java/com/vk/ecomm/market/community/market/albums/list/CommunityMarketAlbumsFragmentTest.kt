/*
 * Robolectric tests that seed a local ApiServer with 25 albums owned by -5 and one album owned by
 * user 1, sign in as user 1, and open the albums screen inside ImNavigationDelegateActivity
 * through the builder's intent. setUp points ApiRequest.host at the server and signs in before any
 * test builds an activity. open and idleUntil then run the main looper until the list has rows.
 * The tests check the rows, the toolbar menu item, navigation on click, loading a second page, and
 * the network-error toast. tearDown destroys the activity before it closes the server.
 */
package com.vk.ecomm.market.community.market.albums.list

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.albums.goods.CommunityMarketAlbumFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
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
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer
import xsna.R

/**
 * A market's albums, opened through the screen's builder from the app's start: market.getAlbums
 * on the stand-in, page by page.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityMarketAlbumsFragmentTest {
    /**
     * Reassigned at the end of the unreachable-server test, so tearDown always has a server to
     * close.
     */
    private lateinit var server: ApiServer
    /**
     * Null until a test builds an activity, so tearDown's safe calls skip the lifecycle when
     * nothing was opened.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Albums 1 to 25 all belong to owner -5 and are titled "Shelf n" with count n; they are
        // joined into one JSON array ahead of user 1's single album with id 100.
        val albums = (1..25).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "Shelf $it", "count": $it}""" }
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market_albums": [$albums, {"id": 100, "owner_id": 1, "title": "My mugs", "count": 3}]}"""
        )
        // Set before sign-in and before any screen opens, so every request the screen makes
        // reaches the seeded server.
        ApiRequest.host = server.url()
        // The token comes from the server's own store, so the server accepts requests as user 1.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Walks the activity down in order (pause, stop, destroy) before the server closes
        // underneath it.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Builds the activity for ownerId and casts the current fragment, which throws if another
     * screen is shown. It then waits until the fragment's recycler exists and done accepts it, and
     * returns that list.
     */
    private fun open(ownerId: Long, done: (RecyclerView) -> Boolean): RecyclerView {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CommunityMarketAlbumsFragment.Builder(UserId(ownerId)).createIntent(app)
        ).setup()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as CommunityMarketAlbumsFragment
        // takeIf yields null while the view is missing or done is false, which keeps idleUntil
        // polling.
        return idleUntil { fragment.view?.findViewById<RecyclerView>(R.id.market_albums_recycler)?.takeIf(done) }
    }

    /**
     * Polls every 10 ms and runs the main looper's queued work before each check. It stops at the
     * first non-null value or after 5000 ms. On timeout value!! throws, so a state that is never
     * reached fails the test here.
     */
    private fun <T> idleUntil(get: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        var value: T?
        do {
            // The pause gives work on other threads, such as server replies, time to post results
            // before the looper is drained.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            value = get()
        } while (value == null && System.currentTimeMillis() < deadline)
        return value!!
    }

    private fun RecyclerView.rowText(position: Int): String {
        // A 20000-px-tall layout binds enough rows that findViewHolderForAdapterPosition finds the
        // requested one; an unbound position would make !! throw.
        measure(0, 0)
        layout(0, 0, 1080, 20000)
        return (findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    @Test
    fun ownAlbumsShowWithTheCreateMenuAndOpenOnClick() {
        // Owner 1 has exactly one album in the seed, so the count is 1; the menu action shows for
        // the signed-in user's own albums.
        val list = open(1) { (it.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(list.rowText(0).startsWith("My mugs"))
        val toolbar = controller!!.get().findViewById<Toolbar>(R.id.market_albums_toolbar)
        assertTrue(toolbar.menu.findItem(R.id.market_albums_menu_action).isVisible)

        // Clicking the row replaces the current fragment; its arguments are read under
        // FragmentArgs' simple class name and carry owner 1 and album 100.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val album = controller!!.get().navigationDelegate.getCurrentFragment() as CommunityMarketAlbumFragment
        val args = album.requireArguments().getParcelable<CommunityMarketAlbumFragment.FragmentArgs>(CommunityMarketAlbumFragment.FragmentArgs::class.simpleName)!!
        assertEquals(UserId(1), args.ownerId)
        assertEquals(100, args.albumId)
    }

    @Test
    fun communityAlbumsLoadTheNextPageWhenScrolledToTheEnd() {
        val list = open(-5) { (it.adapter?.itemCount ?: 0) > 0 }
        // Owner -5 has 25 albums, but only 20 arrive with the first page.
        assertEquals(20, list.adapter!!.itemCount)
        val toolbar = controller!!.get().findViewById<Toolbar>(R.id.market_albums_toolbar)
        assertFalse(toolbar.menu.findItem(R.id.market_albums_menu_action).isVisible)

        // The list must be laid out before scrolling. Jumping to position 19 and then scrolling 10
        // px reaches the end and triggers the next-page load.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        list.scrollToPosition(19)
        list.scrollBy(0, 10)
        // Waits until all 25 albums are present, that is 20 from page one plus the 5 that remain.
        idleUntil { list.adapter!!.itemCount.takeIf { it == 25 } }
        assertTrue(list.rowText(24).startsWith("Shelf 25"))
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndNoAlbums() {
        // Closing the server first makes the screen's first request fail.
        server.close()
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CommunityMarketAlbumsFragment.Builder(UserId(-5)).createIntent(app)
        ).setup()
        // Waits for a toast instead of rows, because no rows will arrive.
        idleUntil { ShadowToast.getLatestToast() }
        val list = controller!!.get().findViewById<RecyclerView>(R.id.market_albums_recycler)
        assertEquals(0, list.adapter?.itemCount ?: 0)
        assertEquals(app.getString(common.R.string.api_error_network), ShadowToast.getTextOfLatestToast())
        // tearDown calls server.close(), so a fresh empty server is assigned here for it to close.
        server = ApiServer.start("{}")
    }
}
