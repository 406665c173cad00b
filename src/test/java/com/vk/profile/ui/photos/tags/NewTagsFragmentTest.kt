/*
 * Opens NewTagsFragment through its Builder for the signed-in user 1, with a local ApiServer
 * seeded from SEED and ApiRequest pointed at it. The single test waits for three adapter items and
 * lays the list out so rows get views. It keeps the rows that have a tag as photos and compares
 * their content descriptions and the toolbar title. setUp and tearDown start and close the server
 * and the activity around the test.
 */
package com.vk.profile.ui.photos.tags

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The photos the user was tagged in and has not confirmed, opened through the screen's builder as
 * the app opens it, loaded from the API stand-in (photos.getNewTags).
 */
@RunWith(RobolectricTestRunner::class)
class NewTagsFragmentTest {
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
    fun showsOnlyTheUnconfirmedTagsOfTheUser() {
        // The builder takes no user; the expected tags are those of user 1, the signed-in user.
        val intent = NewTagsFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        // setup() takes the activity through create, start and resume before the list is looked
        // up.
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        val activity = controller!!.get()
        val list = findRecycler(activity.findViewById<View>(R.id.content_container))
        // An exact count of 3: the count row plus the rows for tags 10 and 12.
        settle { list.adapter?.itemCount == 3 }

        // Lays the list out at 1080 by 4000 px so child views exist before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Only rows with a tag are kept, which leaves the count row out of the comparison.
        val photos = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.tag != null }
        // the count row, then the two photos of tags not yet confirmed; the other user's and the
        // confirmed tag are not shown
        assertEquals(listOf("Party", "Hike"), photos.map { it.contentDescription.toString() })
        assertEquals("New tags", activity.findViewById<Toolbar>(R.id.toolbar).title)
    }

    companion object {
        /**
         * Tag 11 is for user 3 and tag 13 is already confirmed. Tags 10 and 12 remain, dated 100
         * and 110, and the expected Party then Hike follows that date order.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Petrov"}
            ],
            "photo_tags": [
                {"id": 10, "user_id": 1, "placer_id": 2, "date": 100, "photo": {"id": 55, "owner_id": 2, "text": "Party", "sizes": []}},
                {"id": 11, "user_id": 3, "placer_id": 2, "date": 100, "photo": {"id": 56, "owner_id": 2, "text": "Other", "sizes": []}},
                {"id": 12, "user_id": 1, "placer_id": 2, "date": 110, "photo": {"id": 57, "owner_id": 2, "text": "Hike", "sizes": []}},
                {"id": 13, "user_id": 1, "placer_id": 2, "date": 120, "confirmed": true, "photo": {"id": 58, "owner_id": 2, "text": "Seen", "sizes": []}}
            ]
        }"""
    }
}
