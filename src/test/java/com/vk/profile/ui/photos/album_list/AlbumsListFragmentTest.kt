/*
 * Opens an owner's album grid in ImNavigationDelegateActivity through AlbumFragmentBuilder. The
 * per-test setup is the usual one: a local ApiServer from SEED, ApiRequest pointed at it and user
 * 1 signed in. Each test waits for an exact item count, then lays the grid out to read cell
 * content descriptions. It checks the add_album menu item, which is expected to show only for the
 * signed-in user's own albums. The first test also taps a cell and reads the fragment_class extra
 * of the activity that starts.
 */
package com.vk.profile.ui.photos.album_list

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.profile.ui.photos.album.PhotoAlbumFragment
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
 * An owner's albums grid, opened through the screen's builder as the app opens it, loaded from the
 * API stand-in (photos.getAlbums).
 */
@RunWith(RobolectricTestRunner::class)
class AlbumsListFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared because the field lives on ApiRequest itself and would otherwise keep a value
        // from another test.
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * open(1) shows the signed-in user's albums and open(2) another user's; the owner goes to the
     * builder as a UserId.
     */
    private fun open(owner: Long): ImNavigationDelegateActivity {
        val intent = AlbumsListFragment.AlbumFragmentBuilder(UserId(owner)).createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Polls up to 10 seconds, idling the main looper and sleeping 20 ms between checks; it returns
     * silently on timeout.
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
     * Lays the grid out at 1080 by 4000 px so every cell gets a view, then returns all children
     * without filtering.
     */
    private fun cells(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Depth-first search; runCatching skips subtrees that throw for lack of a list, and the inner
     * return ends the search at the first RecyclerView.
     */
    private fun findRecycler(view: View): RecyclerView {
        if (view is RecyclerView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                runCatching { return findRecycler(view.getChildAt(i)) }
            }
        }
        throw NoSuchElementException("no list")
    }

    @Test
    fun ownAlbumsShowSystemAlbumsFirstAndATapOpensTheAlbum() {
        // User 1 owns albums 5, -6 and 6, which makes three cells; album 7 belongs to user 2.
        val activity = open(1)
        val list = findRecycler(activity.findViewById<View>(R.id.paginated_list))
        // An exact count, so an extra cell such as album 7 keeps this waiting until it times out,
        // and the assertion then fails.
        settle { list.adapter?.itemCount == 3 }

        // the other owner's album is not shown; the system album comes before the user's albums
        assertEquals(listOf("Profile photos", "Summer", "Winter"), cells(list).map { it.contentDescription.toString() })
        assertTrue(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.add_album).isVisible)

        // Index 1 is Summer, album 5, the first user album after the system album.
        cells(list)[1].performClick()
        val started = shadowOf(activity).nextStartedActivity
        // The started intent names its fragment in the fragment_class extra, so this shows that
        // the tap opened PhotoAlbumFragment.
        assertEquals(PhotoAlbumFragment::class.java.name, started.getStringExtra("fragment_class"))
    }

    @Test
    fun anotherUsersAlbumsOfferNoAddAlbum() {
        // User 2 owns only album 7.
        val activity = open(2)
        val list = findRecycler(activity.findViewById<View>(R.id.paginated_list))
        settle { list.adapter?.itemCount == 1 }

        assertEquals(listOf("Trips"), cells(list).map { it.contentDescription.toString() })
        assertFalse(activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.add_album).isVisible)
    }

    companion object {
        /**
         * Album -6 comes second in SEED order, so putting it first in the grid has to come from
         * the screen, not from the data order.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Petrov"}
            ],
            "photo_albums": [
                {"id": 5, "owner_id": 1, "title": "Summer", "size": 3},
                {"id": -6, "owner_id": 1, "title": "Profile photos", "size": 1},
                {"id": 6, "owner_id": 1, "title": "Winter", "size": 0},
                {"id": 7, "owner_id": 2, "title": "Trips", "size": 2}
            ]
        }"""
    }
}
