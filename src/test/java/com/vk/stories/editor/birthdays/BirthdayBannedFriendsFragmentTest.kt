/*
 * Seeds user 1 with birthday_banned [2, 3], signs that user in and notifies the auth listeners,
 * then launches the screen's builder intent in an ImNavigationDelegateActivity held by an
 * ActivityController. settle pumps the main looper until the loaded rows show, and rows are read
 * only after a manual layout. The failure test closes the server after the rows load, so the unban
 * request cannot reach it.
 */
package com.vk.stories.editor.birthdays

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/**
 * The friends hidden from the birthday stories, opened through the screen's builder: the list
 * comes from stories.getBirthdayBannedFriends, and a row's action takes the friend off it.
 */
@RunWith(RobolectricTestRunner::class)
class BirthdayBannedFriendsFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so that tearDown can skip the lifecycle calls when no activity was built.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "birthday_banned": [2, 3]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"}]}"""
        )
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        // Takes the activity through pause, stop and destroy before the server is closed.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(): RecyclerView {
        val c = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            BirthdayBannedFriendsFragment.builder().createIntent(app)
        )
        controller = c
        val activity = c.setup().get()
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.list)
        assertNotNull(list)
        // Both banned friends, 2 and 3, must be in the adapter before the rows are read.
        settle { list.recyclerView.adapter!!.itemCount == 2 }
        return list.recyclerView
    }

    /**
     * Idles the main looper so that posted results are delivered, checks the condition, and sleeps
     * 20 ms between passes for up to 10 s. On a timeout it returns quietly and the assertions that
     * follow report the failure.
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
     * Measures and lays out the list so that its child rows exist to be read or clicked.
     */
    private fun RecyclerView.layoutRows() {
        measure(1080, 1920)
        layout(0, 0, 1080, 1920)
    }

    private fun RecyclerView.titles(): List<String> {
        layoutRows()
        // Only attached children are read, so this returns the titles of the laid-out rows in
        // order.
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
    }

    @Test
    fun listsTheHiddenFriendsAndTheActionTakesOneOffTheList() {
        val rows = open()
        assertEquals(listOf("Boris Orlov", "Vera Sokolova"), rows.titles())

        // Unbanning Boris leaves one row, and the store's birthday_banned for user 1 becomes [3].
        rows.getChildAt(0).findViewById<android.view.View>(R.id.action).performClick()
        settle { rows.adapter!!.itemCount == 1 }

        assertEquals(listOf("Vera Sokolova"), rows.titles())
        assertEquals("[3]", server.store().byId("users", 1).getJSONArray("birthday_banned").toString())
    }

    @Test
    fun aFailedUnbanKeepsTheRowAndTellsTheUser() {
        val rows = open()
        // Laid out before the server closes, so the first row is there to click when the unban
        // request fails.
        rows.layoutRows()
        server.close()

        rows.getChildAt(0).findViewById<android.view.View>(R.id.action).performClick()
        settle { ShadowToast.getLatestToast() != null }

        assertNotNull(ShadowToast.getLatestToast())
        // The failed unban keeps both rows, Boris's included.
        assertEquals(2, rows.adapter!!.itemCount)
        assertTrue(rows.titles().contains("Boris Orlov"))
    }
}
