/*
 * Tests the photo tags screen with its own setup. start seeds two tags, one for user 1 and one for
 * user 3, signs user 1 in and launches the navigation activity from the builder's intent,
 * optionally aiming requests at another host. waitFor idles the main looper for up to five
 * seconds, and list lays out the RecyclerView on every call, so rows read after a wait are freshly
 * bound. tearDown uses the lateinit server, so every test must go through start.
 */
package com.vk.photos.ui.phototags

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
 * The profile photo tags screen, opened through its builder: it lists the photos the user was
 * tagged in (photos.getNewTags), and a confirmed tag leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePhotoTagsFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * The server starts even when host is given, so the retry test can switch back to server.url()
     * later.
     */
    private fun start(host: String? = null): ProfilePhotoTagsFragment {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                          {"id": 2, "first_name": "Boris", "last_name": "Petrov"}],
               "photo_tags": [
                 {"id": 10, "user_id": 1, "placer_id": 2, "date": 100, "photo": {"id": 55, "owner_id": 2, "sizes": []}},
                 {"id": 11, "user_id": 3, "placer_id": 2, "date": 100, "photo": {"id": 56, "owner_id": 2, "sizes": []}}
               ]}"""
        )
        ApiRequest.host = host ?: server.url()
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            ProfilePhotoTagsFragment.Builder().createIntent(app)
        ).setup()
        // Right after setup, the delegate's current fragment is the one the builder's intent
        // opened.
        return controller!!.get().navigationDelegate.getCurrentFragment() as ProfilePhotoTagsFragment
    }

    /**
     * Checks the condition before idling, so a condition that already holds returns without
     * running the looper. After 5000 ms it returns without failing and leaves the failure to the
     * next assertion.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun ProfilePhotoTagsFragment.list(): RecyclerView {
        // Measured at 1080×1920 on each call so newly added or removed rows are reflected in the
        // bound holders.
        val list = requireView().findViewById<RecyclerView>(R.id.photo_tags_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun listsTheNewTagsAndConfirmingOneRemovesIt() {
        val fragment = start()
        // fragment.list() sits inside the condition so every poll lays the list out again.
        waitFor { fragment.list().adapter!!.itemCount > 0 }

        val list = fragment.list()
        // Tag 10 is the only one with user_id 1, so one row.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The title is the full name of the placer, user 2.
        assertEquals("Boris Petrov", row.findViewById<TextView>(R.id.photo_tags_item_title).text.toString())

        row.findViewById<View>(R.id.photo_tags_item_confirm).performClick()
        // After confirm the row goes away and the count drops to 0.
        waitFor { fragment.list().adapter!!.itemCount == 0 }
        assertEquals(0, fragment.list().adapter!!.itemCount)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.photo_tags_empty).visibility)
        // On the server, tag 10 now carries confirmed true.
        assertTrue(server.store().byId("photo_tags", 10).getBoolean("confirmed"))
    }

    @Test
    fun aFailedLoadShowsTheRetryPlaceholderAndRetryLoads() {
        // Requests go to a failing host, so the first load errors.
        val fragment = start("http://127.0.0.1:1/")
        val placeholder = fragment.requireView().findViewById<View>(R.id.photo_tags_placeholder)
        // The placeholder's progress leaving VISIBLE marks the end of the failed attempt.
        waitFor { fragment.requireView().findViewById<View>(R.id.photo_tags_placeholder_progress).visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertEquals(fragment.getString(R.string.photo_tags_placeholder_text),
            fragment.requireView().findViewById<TextView>(R.id.photo_tags_placeholder_text).text.toString())

        // Repointed before the tap, so only the retry reaches the server.
        ApiRequest.host = server.url()
        // The placeholder's text view is the retry target.
        fragment.requireView().findViewById<View>(R.id.photo_tags_placeholder_text).performClick()
        waitFor { fragment.list().adapter!!.itemCount > 0 }
        assertEquals(1, fragment.list().adapter!!.itemCount)
        // Once rows arrive, the placeholder is GONE.
        assertEquals(View.GONE, placeholder.visibility)
    }
}
