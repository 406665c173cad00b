/*
 * Drives the albums fragment end to end inside Robolectric. start seeds an ApiServer, points
 * ApiRequest at it and signs user 1 in. open then launches the navigation activity from the
 * builder's intent and idles the main looper until the feature's view state stops loading. Tests
 * read either the laid-out RecyclerView or the message view. start must run before open, and
 * tearDown closes the lateinit server, so every test has to call start first.
 */
package com.vk.photos.root.albums

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.R

/**
 * The photo albums screen, opened through its builder from the app's start: it lists the user's
 * albums from photos.getAlbums.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumsFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so tearDown can skip the lifecycle calls when no screen was opened. open overwrites
     * it, so a test that opens twice must destroy the first activity itself.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    private fun start(seed: String) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        // The token comes from the server's own store for id 1, so the signed-in session refers to
        // the seeded user.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy before the server closes, so the
        // screen is torn down before its backend goes away.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(): AlbumsFragment {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            AlbumsFragment.AlbumsFragmentBuilder().createIntent(app)
        ).setup()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as AlbumsFragment
        // Polls in 10 ms steps for at most 5000 ms. A load that never settles therefore falls
        // through to the assertions instead of hanging the test.
        val deadline = System.currentTimeMillis() + 5000
        // A do-while so the looper is idled at least once even if the first state read is already
        // not loading.
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (fragment.getFeature().viewStates().blockingFirst().isLoading && System.currentTimeMillis() < deadline)
        // One more idle runs any work posted by the last state change before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun AlbumsFragment.list(): RecyclerView {
        val list = requireView().findViewById<RecyclerView>(R.id.photos_albums_list)
        // Measured and laid out at a fixed 1080×1920 so the RecyclerView binds its rows; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun listsTheUsersAlbums() {
        start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "photo_albums": [
                 {"id": 5, "owner_id": 1, "title": "Summer", "size": 12},
                 {"id": 6, "owner_id": 2, "title": "Someone else's", "size": 1},
                 {"id": 7, "owner_id": 1, "title": "Winter", "size": 3}
               ]}"""
        )
        val list = open().list()

        // Three albums are seeded but only ids 5 and 7 have owner_id 1, so the expected count is
        // 2.
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Summer", first.findViewById<TextView>(R.id.photos_albums_item_title).text.toString())
        // The count view shows the album's size, 12, as a bare number.
        assertEquals("12", first.findViewById<TextView>(R.id.photos_albums_item_count).text.toString())
    }

    @Test
    fun noAlbumsShowsTheEmptyMessageAndAFailedLoadTheError() {
        start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        val empty = open()
        val message = empty.requireView().findViewById<TextView>(R.id.photos_albums_message)
        assertEquals(empty.getString(R.string.photos_albums_empty), message.text.toString())
        // Destroys the first screen before the second open replaces the controller field.
        controller!!.pause().stop().destroy()

        // Points requests at a host where the load fails, while the session from start stays
        // signed in.
        ApiRequest.host = "http://127.0.0.1:1/"
        val failed = open()
        assertTrue(failed.getFeature().viewStates().blockingFirst().isError)
        val error = failed.requireView().findViewById<TextView>(R.id.photos_albums_message)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(failed.getString(R.string.photos_albums_error), error.text.toString())
    }
}
