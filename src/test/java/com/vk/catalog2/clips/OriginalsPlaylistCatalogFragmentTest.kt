/*
 * Opens OriginalsPlaylistCatalogFragment in ImNavigationDelegateActivity from its Builder's
 * intent. It checks the playlist's paging, its tracking item, the empty text, the back button, and
 * the retry after a failed load. setUp starts a server from seed, points ApiRequest at it, and
 * signs in user 1 with a token from the server's store. tearDown takes every opened activity down
 * and then closes the server. settle polls the main looper until a condition holds, and shownTexts
 * gathers the visible texts that the tests assert on.
 */
package com.vk.catalog2.clips

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.catalog2.core.R
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStat.EventScreen
import org.json.JSONArray
import org.json.JSONObject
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
 * An originals playlist as the app opens it: its Builder's intent to the launcher activity, the
 * playlist's videos from the API stand-in's video.get a page at a time, the error with a retry, an
 * empty playlist, and the back button.
 */
@RunWith(RobolectricTestRunner::class)
class OriginalsPlaylistCatalogFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Every activity opened is kept here so tearDown can pause, stop and destroy it.
     */
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()

    @Before
    fun setUp() {
        server = ApiServer.start(seed())
        ApiRequest.host = server.url()
        // Clears the shared token before the sign-in below.
        ApiRequest.accessToken = null
        // tokenFor(1) gives user 1's token. signIn and notifySucceeded then tell the app that this
        // user is signed in.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    private fun open(owner: Long, playlist: Int): ImNavigationDelegateActivity {
        // Builder turns the owner and playlist id into an intent, and the activity is built with
        // that intent.
        val intent = OriginalsPlaylistCatalogFragment.Builder(UserId(owner), playlist).createIntent(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(controller)
        // setup takes the activity through creation to a resumed, visible state, so its fragment
        // is shown before the method returns.
        return controller.setup().get()
    }

    /**
     * Idles the main looper, checks the condition, sleeps 20 ms and repeats until the condition
     * holds or 10 s pass. It returns either way, so callers assert afterwards.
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
     * A hidden view is skipped along with all its children. Texts come depth-first in child order.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    /**
     * !! fails at once if the list view is not found.
     */
    private fun ImNavigationDelegateActivity.list() = findViewById<RecyclerView>(R.id.catalog_video_playlist_list)!!

    @Test
    fun thePlaylistShowsItsOwnVideosAndLoadsTheNextPageAtItsEnd() {
        // Playlist 7 of owner -5 holds videos 1 to 25. Video 26 is in album 9 and video 27 belongs
        // to owner -6, so neither may appear.
        val activity = open(-5, 7)
        settle { "Original 1" in activity.texts() }

        val fragment = activity.navigationDelegate.getCurrentFragment() as OriginalsPlaylistCatalogFragment
        val texts = activity.texts()
        assertTrue("Playlist" in texts)
        assertTrue("25 videos" in texts)
        assertFalse("Another playlist" in texts)
        assertFalse("Someone else's" in texts)
        // the first page only, until the list reaches its last video
        assertEquals(20, activity.list().adapter!!.itemCount)

        // Position 19 is the last of the first 20 rows. Reaching it loads the next page: 20 + 5
        // gives 25.
        activity.list().scrollToPosition(19)
        settle { activity.list().adapter!!.itemCount == 25 }
        assertEquals(25, activity.list().adapter!!.itemCount)
        // Position 24 is the last row. Once it is bound, its title Original 25 is shown.
        activity.list().scrollToPosition(24)
        settle { "Original 25" in activity.texts() }
        assertTrue("Original 25" in activity.texts())

        // what the screen reports to the UI tracking: this playlist of its owner
        val screen = UiTrackingScreen(EventScreen.NOWHERE)
        fragment.fillTrackingScreen(screen)
        // The item reported is the playlist type with id 7 and owner -5, as passed to open.
        assertEquals(SchemeStat.EventItem(SchemeStat.EventItem.Type.VIDEO_PLAYLIST, 7, -5), screen.getEventItem())
    }

    @Test
    fun anEmptyPlaylistSaysSoAndBackClosesTheScreen() {
        // No video in seed is in album 8, so the count reads 0 videos.
        val activity = open(-5, 8)
        settle { "This playlist has no videos yet." in activity.texts() }
        assertTrue("0 videos" in activity.texts())
        assertFalse("Retry" in activity.texts())

        activity.findViewById<View>(R.id.catalog_video_playlist_back)!!.performClick()
        // A lone screen opened from an intent leaves the activity when it finishes.
        settle { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndItsRetryAsksAgain() {
        // The real host is saved to restore for the retry. Until then, requests go to a host where
        // the test expects the load to fail.
        val host = server.url()
        ApiRequest.host = "http://127.0.0.1:1"
        val activity = open(-5, 7)
        settle { "Retry" in activity.texts() }
        assertTrue("Something went wrong. Try again later." in activity.texts())
        // No videos reach the list after the failure.
        assertEquals(0, activity.list().adapter!!.itemCount)

        ApiRequest.host = host
        // The retry button is found inside the error view by its Retry text.
        activity.findViewById<View>(com.vk.catalog2.core.R.id.catalog_video_playlist_error)!!.let { error ->
            findRetry(error)!!.performClick()
        }
        settle { "Original 1" in activity.texts() }
        assertFalse("Retry" in activity.texts())
        // After the retry, the first page of 20 loads as in the first test.
        assertEquals(20, activity.list().adapter!!.itemCount)
    }

    /**
     * Depth-first search for a TextView whose text is exactly Retry.
     */
    private fun findRetry(view: View): View? = when {
        view is TextView && view.text.toString() == "Retry" -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRetry(view.getChildAt(it)) }
        else -> null
    }

    private fun seed(): String {
        val videos = JSONArray()
        // Videos 1 to 25 belong to owner -5 in album 7, which is more than one page of 20.
        for (i in 1..25) {
            videos.put(JSONObject().put("id", i).put("owner_id", -5).put("title", "Original $i").put("album_ids", JSONArray().put(7)))
        }
        // Decoys: the same owner in another album, and another owner in album 7.
        videos.put(JSONObject().put("id", 26).put("owner_id", -5).put("title", "Another playlist").put("album_ids", JSONArray().put(9)))
        videos.put(JSONObject().put("id", 27).put("owner_id", -6).put("title", "Someone else's").put("album_ids", JSONArray().put(7)))
        // One user to sign in, group 5, and the videos above, serialized as the server's seed.
        return JSONObject()
            .put("users", JSONArray().put(JSONObject("""{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}""")))
            .put("groups", JSONArray().put(JSONObject("""{"id": 5, "name": "Originals"}""")))
            .put("videos", videos)
            .toString()
    }
}
