/*
 * Drives the photo picker end to end inside ImNavigationDelegateActivity against a local ApiServer
 * seeded from JSON. start boots the server, points ApiRequest at it and signs in a seeded user,
 * and open launches the picker through FragmentBuilder's intent. settle pumps the main looper
 * until the asynchronous loads meet a condition. The list helpers go through
 * RecyclerPaginatedView's ConcatAdapter to the CompositeAdapter: child 0 holds the header and
 * album strip, and child 2 holds the photo grid. tearDown destroys the activity before it closes
 * the server.
 */
package com.syvitix.android.fragments.attachmentspicker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.photo.PhotoAlbum
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.dto.photo.Photo
import albumitems.AlbumItemsAdapter
import albums.AlbumsAdapter
import composite.CompositeAdapter
import headers.HeaderItem
import horizontal.HorizontalListItem
import lists.ListItemsAdapter
import photolist.PhotosAdapter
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
 * The photo picker opened through the navigator's intent: the owner's albums (photos.getAlbums)
 * in a strip under their header, then all the owner's photos (photos.getAll), from the API
 * stand-in; an album picked from the strip hands its photo back.
 */
@RunWith(RobolectricTestRunner::class)
class PickVKPhotoFragmentNewTest {
    /**
     * Set only by start, and tearDown closes it, so every test must call start first or tearDown
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null when a test fails before open, and tearDown then skips the lifecycle calls.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    /**
     * userId defaults to 1, the seeded owner with three albums and three photos; user 2 has one
     * photo and no albums.
     */
    private fun start(seed: String, userId: Long = 1) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        // ApiRequest's fields are static, so clearing the token keeps one from an earlier test
        // from carrying over.
        ApiRequest.accessToken = null
        // The token comes from the server's own store, so the server treats the requests as this
        // user's.
        val result = AuthResult(server.store().tokenFor(userId), userId)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy, the reverse of setup, before the
        // server closes.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(): ImNavigationDelegateActivity {
        val intent = FragmentBuilder(PickVKPhotoFragmentNew::class.java).createIntent(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * Idles the main looper, checks the condition and sleeps 20 ms per round for up to 10 s,
     * because server replies arrive on other threads. A condition that throws counts as false, so
     * helpers can run before the list exists. On timeout it returns quietly and the assertions
     * that follow report the failure.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * The first child of the content container must be the RecyclerPaginatedView; any other view
     * throws ClassCastException, which settle swallows.
     */
    private fun list(activity: ImNavigationDelegateActivity): RecyclerView =
        ((activity.findViewById<ViewGroup>(R.id.content_container)).getChildAt(0) as RecyclerPaginatedView).recyclerView

    // the paginated view wraps the screen's adapter with its own rows
    private fun composite(activity: ImNavigationDelegateActivity): CompositeAdapter =
        (list(activity).adapter as androidx.recyclerview.widget.ConcatAdapter).adapters.filterIsInstance<CompositeAdapter>().first()

    /** The header rows of the list, in order: title and count. */
    private fun headers(activity: ImNavigationDelegateActivity): List<String> =
        (0 until composite(activity).itemCount).mapNotNull { position ->
            when (val adapter = composite(activity).getAdapterForPosition(position)) {
                is AlbumItemsAdapter -> adapter.getList().filterIsInstance<HeaderItem>()
                is ListItemsAdapter -> adapter.getList().filterIsInstance<HeaderItem>()
                else -> null
            }
        }.flatten().distinct().map { if (it.count > 0) "${it.title} ${it.count}" else it.title.toString() }

    /**
     * Returns null while section 0 has no HorizontalListItem, as for an owner without albums; the
     * cast throws if adapter 0 is not an AlbumItemsAdapter.
     */
    private fun strip(activity: ImNavigationDelegateActivity): AlbumsAdapter? =
        (composite(activity).getAdapter(0) as AlbumItemsAdapter).getList().filterIsInstance<HorizontalListItem>().firstOrNull()?.adapter as AlbumsAdapter?

    private fun photos(activity: ImNavigationDelegateActivity): PhotosAdapter = composite(activity).getAdapter(2) as PhotosAdapter

    /**
     * Only owner 1's rows count: three albums give "Albums 3". The photo dates 300, 200 and 100
     * order Beach, Forest and Lake newest first, and photo 104 of user 2 is left out.
     */
    @Test
    fun showsTheAlbumsStripThenAllPhotosNewestFirstAndHandsATappedPhotoBack() {
        start(SEED)
        val activity = open()
        // Waits for both headers and all three photos, because the album and photo requests answer
        // separately.
        settle { headers(activity).size == 2 && photos(activity).itemCount == 3 }

        // the system album comes before the user's own; the other user's album is not shown
        assertEquals(listOf("Albums 3", "Photos 3"), headers(activity))
        assertEquals(listOf("Saved", "Summer", "Winter"), strip(activity)!!.getAlbums().map { it.title })
        assertEquals(listOf("Beach", "Forest", "Lake"), photos(activity).getList().map { it.text })
        assertFalse(activity.findViewById<View>(R.id.action_button).isShown)

        // a tapped photo is handed back to the caller
        val fragment = activity.navigationDelegate.getCurrentFragment()!!
        // Creates and binds a holder for position 1 by hand instead of looking for a laid-out row;
        // position 1 is Forest, id 103, the id checked in the result.
        val holder = photos(activity).onCreateViewHolder(list(activity), photos(activity).getItemViewType(1))
        photos(activity).onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
        assertEquals(103, fragment.resultData!!.getParcelableExtra<Photo>("photo")!!.id)
    }

    @Test
    fun anAlbumPickedFromTheStripOpensItForAResultThatIsHandedBack() {
        start(SEED)
        val activity = open()
        // The strip is ready once it holds all three of owner 1's albums.
        settle { strip(activity)?.itemCount == 3 }

        val fragment = activity.navigationDelegate.getCurrentFragment()!!
        // Index 1 is Summer, from the Saved, Summer, Winter order that the first test checks.
        strip(activity)!!.onAlbumClicked(strip(activity)!!.getAlbums()[1])
        // The album screen is started for a result, and the navigation entry in its extras carries
        // the picked album under "album".
        val started = shadowOf(activity).nextStartedActivityForResult
        val album = Navigator.entryFromExtras(started.intent.extras!!)!!.args!!.getParcelable<PhotoAlbum>("album")
        assertEquals("Summer", album!!.title)

        // Delivers a result for the album screen's intent; its owner_id extra of 1 must come back
        // in the picker's own result data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("owner_id", 1))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
        assertEquals(1, fragment.resultData!!.getIntExtra("owner_id", 0))
    }

    @Test
    fun anOwnerWithoutAlbumsGetsNoStrip() {
        // User 2 owns no album rows in the seed, only photo 104 in album 30.
        start(SEED, userId = 2)
        val activity = open()
        settle { headers(activity).isNotEmpty() }
        assertEquals(listOf("Photos 1"), headers(activity))
        assertEquals(null, strip(activity))
    }

    companion object {
        /**
         * One size entry, inserted into every seeded photo through the string template.
         */
        private const val SIZES = """[{"type": "m", "url": "http://localhost/p.jpg", "width": 130, "height": 100}]"""
        /**
         * Album 20 and photo 104 belong to other owners and must stay out of owner 1's lists;
         * album -15 holds photo 103, the photo tapped in the first test.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Petrov", "login": "boris@example.org", "password": "boris-pass"}
            ],
            "photo_albums": [
                {"id": 10, "owner_id": 1, "title": "Summer", "size": 2},
                {"id": 11, "owner_id": 1, "title": "Winter", "size": 0},
                {"id": -15, "owner_id": 1, "title": "Saved", "size": 1},
                {"id": 20, "owner_id": 3, "title": "Not mine", "size": 0}
            ],
            "photos": [
                {"id": 101, "owner_id": 1, "album_id": 10, "date": 300, "text": "Beach", "sizes": $SIZES},
                {"id": 102, "owner_id": 1, "album_id": 10, "date": 100, "text": "Lake", "sizes": $SIZES},
                {"id": 103, "owner_id": 1, "album_id": -15, "date": 200, "text": "Forest", "sizes": $SIZES},
                {"id": 104, "owner_id": 2, "album_id": 30, "date": 250, "text": "Boris", "sizes": $SIZES}
            ]
        }"""
    }
}
