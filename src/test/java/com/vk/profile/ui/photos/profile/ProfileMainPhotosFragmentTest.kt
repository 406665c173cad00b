/*
 * Opens the main photos screen for a user through PhotosBuilder. The per-test setup starts a local
 * ApiServer from SEED, points ApiRequest at it and signs user 1 in. open returns the
 * RecyclerPaginatedView that is the first child of content_container. The helpers lay its list out
 * to read photo captions from tagged rows and header titles from header_title views. One test
 * checks which of user 2's photos appear and in what order; the other closes the server before
 * opening to reach the error state.
 */
package com.vk.profile.ui.photos.profile

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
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
 * A user's main photos, opened through the screen's builder: the profile photos album (photos.get,
 * album -6) newest first, under the header of the user's albums (photos.getAlbums).
 */
@RunWith(RobolectricTestRunner::class)
class ProfileMainPhotosFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared because the field is set on the class and would otherwise keep another test's
        // value.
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
     * Casts the first child of content_container; if a different view sits there, this throws
     * ClassCastException.
     */
    private fun open(owner: Long): RecyclerPaginatedView {
        val intent = ProfileMainPhotosFragment.PhotosBuilder(UserId(owner)).createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get().findViewById<ViewGroup>(R.id.content_container).getChildAt(0) as RecyclerPaginatedView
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
     * Layout at 1080 by 4000 px so rows get views; both readers below call this again, so each
     * reading sees the current adapter contents.
     */
    private fun laidOut(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Only rows with a tag count as photos.
     */
    private fun photos(list: RecyclerView) = laidOut(list).filter { it.tag != null }.map { it.contentDescription.toString() }

    /**
     * Rows without a header_title view give null, and mapNotNull drops them.
     */
    private fun headers(list: RecyclerView) =
        laidOut(list).mapNotNull { it.findViewById<TextView>(R.id.header_title) }.map { it.text.toString() }

    @Test
    fun theUsersProfilePhotosShowNewestFirstUnderTheirAlbums() {
        // In user 2's album -6, photo 203 is dated 200 and photo 201 is dated 100, so newest first
        // gives 203 then 201. Photo 202 is in album -7 and photo 204 belongs to user 1.
        val list = open(2).recyclerView
        settle { photos(list).size >= 2 }

        // album -6 of user 2 only: not the wall photo, not the signed-in user's avatar
        assertEquals(listOf("Avatar new", "Avatar old"), photos(list))
        // Only requires Albums among the header titles, so other headers do not fail the test.
        assertTrue(headers(list).contains("Albums"))
    }

    @Test
    fun anUnreachableApiShowsTheListsErrorState() {
        // Closed before open, so every request fails to connect; tearDown then calls close a
        // second time.
        server.close()
        val paginated = open(2)
        settle { paginated.errorView?.isShown == true }

        assertTrue(paginated.errorView.isShown)
        assertEquals(0, photos(paginated.recyclerView).size)
    }

    companion object {
        private const val SIZES = """[{"type": "m", "url": "http://localhost/p.jpg", "width": 130, "height": 100}]"""
        /**
         * Four photos across two owners and albums -6 and -7 test the filtering; user 2 also has
         * one album for the header.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "login": "boris@example.org", "password": "boris-pass"}
            ],
            "photo_albums": [
                {"id": 5, "owner_id": 2, "title": "Trips", "size": 1}
            ],
            "photos": [
                {"id": 201, "owner_id": 2, "album_id": -6, "date": 100, "text": "Avatar old", "sizes": $SIZES},
                {"id": 202, "owner_id": 2, "album_id": -7, "date": 150, "text": "Wall", "sizes": $SIZES},
                {"id": 203, "owner_id": 2, "album_id": -6, "date": 200, "text": "Avatar new", "sizes": $SIZES},
                {"id": 204, "owner_id": 1, "album_id": -6, "date": 300, "text": "Anna", "sizes": $SIZES}
            ]
        }"""
    }
}
