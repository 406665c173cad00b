/*
 * Starts a local ApiServer from SEED for each test, points ApiRequest at it and signs user 1 in.
 * It then opens the album screen in ImNavigationDelegateActivity through Robolectric. Tests wait
 * with settle for the paged list and lay the list out at a fixed size so that rows exist. They
 * read photo captions from the rows' content descriptions. They cover photo order, the sort menu
 * item, an empty album's header and upload flow, and the error state under a rejected token. host
 * and accessToken are set on ApiRequest itself rather than on an instance, so each test sets them
 * before opening the screen.
 */
package com.vk.profile.ui.photos.album

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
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
import java.io.File

/**
 * An album's photos, opened through the screen's builder as the app opens it, paged from the API
 * stand-in (photos.get).
 */
@RunWith(RobolectricTestRunner::class)
class PhotoAlbumFragmentTest {
    /**
     * A new server for each test, closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null until open runs, so tearDown only winds down an activity that was started.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Reset because the field is set on the class, so a token from an earlier test would
        // otherwise carry over.
        ApiRequest.accessToken = null
        // The token comes from the server's store for user 1, so requests are made as that user.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        // Notifies listeners of the same result that signIn received.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Pause, stop and destroy in lifecycle order; this is skipped when no activity was opened.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Passes a PhotoAlbum built here, owned by user 1 with canUpload set, so title and description
     * come from this call. Album 10 has no photo_albums row in SEED.
     */
    private fun open(albumId: Int, title: String, description: String?): ImNavigationDelegateActivity {
        val album = PhotoAlbum().apply {
            id = albumId
            ownerId = UserId(1)
            this.title = title
            this.description = description
            canUpload = true
        }
        val intent = PhotoAlbumFragment.FragmentArgs(UserId(1), album).createIntent(RuntimeEnvironment.getApplication())
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Polls for up to 10 seconds. Each pass runs the queued main-looper tasks, checks the
     * condition and sleeps 20 ms. It returns quietly on timeout and leaves the failure to the next
     * assertion.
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
     * Measures and lays out the list at 1080 by 4000 px so that RecyclerView creates child views.
     * It skips rows without a tag and reads each caption from the row's content description.
     */
    private fun photoDescriptions(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.tag != null }.map { it.contentDescription.toString() }
    }

    @Test
    fun theAlbumShowsItsTitleAndItsPhotosOldestFirst() {
        // SEED dates for album 10 are Lake 100, Forest 200 and Beach 300, so oldest first gives
        // Lake, Forest, Beach.
        val activity = open(10, "Summer", null)
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        settle { (list.adapter?.itemCount ?: 0) >= 3 }

        assertEquals("Summer", activity.findViewById<Toolbar>(R.id.toolbar).title)
        // photos of album 10 only, ordered by date; the other album's photo is not shown
        assertEquals(listOf("Lake", "Forest", "Beach"), photoDescriptions(list))
    }

    @Test
    fun anEmptyAlbumShowsItsHeaderWithTitleDescriptionAndAddButtonWhichUploadsThePickedPhotosIntoIt() {
        // Album 11 has size 0 and can_upload 1 in SEED and no photos, so the empty album's header
        // is expected.
        val activity = open(11, "Winter", "Snow trips")
        settle { activity.findViewById<TextView>(R.id.album_title)?.isShown == true }

        assertEquals("Winter", activity.findViewById<TextView>(R.id.album_title).text.toString())
        assertEquals("Snow trips", activity.findViewById<TextView>(R.id.album_description).text.toString())
        assertTrue(activity.findViewById<View>(R.id.add_photo_button).isShown)

        activity.findViewById<View>(R.id.add_photo_button).performClick()
        // The add button is expected to start an activity for result; its intent is needed to send
        // a result back to the screen.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Two temp files of 10 and 20 bytes, so neither is empty; their paths go back in the files
        // extra.
        val files = (1..2).map { File.createTempFile("pick", ".jpg").apply { writeBytes(ByteArray(10 * it)) }.path }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("files", ArrayList(files)))
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        // Waits until two photo rows are laid out after the upload.
        settle { photoDescriptions(list).size == 2 }

        assertEquals(2, photoDescriptions(list).size)
        // Checks the server side as well: both photos are stored in album 11 under owner 1, and
        // the album's size went from 0 to 2.
        val saved = server.store().all("photos").filter { it.optInt("album_id") == 11 }
        assertEquals(listOf(1L, 1L), saved.map { it.optLong("owner_id") })
        assertEquals(2, server.store().byId("photo_albums", 11).optInt("size"))
    }

    @Test
    fun theSortButtonReloadsTheAlbumNewestFirst() {
        val activity = open(10, "Summer", null)
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        settle { (list.adapter?.itemCount ?: 0) >= 3 }

        // Runs the menu item's action directly, without opening the menu.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.sort_order, 0)
        // Beach, dated 300, is the newest, so once it comes first the reloaded order has arrived.
        settle { photoDescriptions(list).firstOrNull() == "Beach" }

        assertEquals(listOf("Beach", "Forest", "Lake"), photoDescriptions(list))
    }

    @Test
    fun anApiErrorShowsTheListsErrorState() {
        // a token the API stand-in doesn't know: photos.get answers with the API's error
        ApiRequest.accessToken = "unknown-token"
        // Set after setUp and before open, so the first photos.get already goes out with the
        // unknown token.
        val activity = open(10, "Summer", null)
        // The paginated view is taken as the first child of content_container; the cast throws if
        // something else is there.
        val paginated = activity.findViewById<android.view.ViewGroup>(R.id.content_container).getChildAt(0) as com.vk.lists.RecyclerPaginatedView
        settle { paginated.errorView?.isShown == true }

        assertTrue(paginated.errorView.isShown)
        assertEquals(0, photoDescriptions(findRecycler(paginated)).size)
    }

    /**
     * Depth-first search for the first RecyclerView. runCatching absorbs the exception from a
     * subtree without a list, so the loop moves on to the next child. The return inside it leaves
     * the whole function at the first match.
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

    companion object {
        /**
         * One size entry shared by every seeded photo.
         */
        private const val SIZES = """[{"type": "m", "url": "http://localhost/p.jpg", "width": 130, "height": 100}]"""
        /**
         * Album 10 exists only through its photos, and album 11 only as an album row with no
         * photos. Photo 103 in album 12 must be filtered out.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "photo_albums": [{"id": 11, "owner_id": 1, "title": "Winter", "size": 0, "can_upload": 1}],
            "photos": [
                {"id": 101, "owner_id": 1, "album_id": 10, "date": 300, "text": "Beach", "sizes": $SIZES},
                {"id": 102, "owner_id": 1, "album_id": 10, "date": 100, "text": "Lake", "sizes": $SIZES},
                {"id": 103, "owner_id": 1, "album_id": 12, "date": 150, "text": "Other", "sizes": $SIZES},
                {"id": 104, "owner_id": 1, "album_id": 10, "date": 200, "text": "Forest", "sizes": $SIZES}
            ]
        }"""
    }
}
