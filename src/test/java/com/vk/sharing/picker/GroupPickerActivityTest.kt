/*
 * Tests the community pickers PortraitPickerActivity and ClipsAuthorPickerActivity against a fresh
 * ApiServer per test. start() seeds two groups, points the global ApiRequest.host at the server,
 * or at a given host, and signs user 1 in. Only the group whose admin_ids include 1 is listed, and
 * picking it finishes the activity with its id. Every test calls start() first, because tearDown
 * closes the server it creates.
 */
package com.vk.sharing.picker

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import xsna.R

/**
 * The sharing's community pickers, started by their manifest entries: they list the communities
 * the user manages and hand the picked one back; a failed load offers a retry.
 */
@RunWith(RobolectricTestRunner::class)
class GroupPickerActivityTest {
    /**
     * Assigned by start(); tearDown reads it, so a test that never calls start() fails there on
     * the uninitialized property.
     */
    private lateinit var server: ApiServer

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * A non-null host overrides the server's URL, letting a test point requests at an unreachable
     * address while the server still runs.
     */
    private fun start(host: String? = null) {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "groups": [{"id": 5, "name": "Tea club", "admin_ids": [1]},
                          {"id": 6, "name": "Not mine", "admin_ids": [2]}]}"""
        )
        ApiRequest.host = host ?: server.url()
        // Signs in as user 1 with the token the server's store holds for that user.
        ImAuth.signIn(RuntimeEnvironment.getApplication(), AuthResult(server.store().tokenFor(1), 1))
    }

    /**
     * Polls for up to 5000 ms in 10 ms steps, idling the main looper each pass so results posted
     * from background work reach the views. It returns quietly at the deadline and leaves the
     * failure to the assertions that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun Activity.list(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.sharing_group_picker_list)
        // Measures and lays out the list at exactly 1080 by 1920, so its rows have view holders to
        // look up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun listsTheManagedCommunitiesAndReturnsThePickedOne() {
        start()
        val activity = Robolectric.buildActivity(PortraitPickerActivity::class.java).setup().get()
        waitFor { activity.list().adapter!!.itemCount > 0 }
        val list = activity.list()
        // Group 5 lists user 1 among its admins while group 6 lists only user 2, so one row is
        // expected.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertEquals("Tea club", row.text.toString())

        row.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Default 0 ensures that a missing extra fails the check against group id 5.
        assertEquals(5L, shadowOf(activity).resultIntent.getLongExtra(GroupPickerActivity.EXTRA_GROUP_ID, 0))
    }

    @Test
    fun aFailedLoadOffersARetry() {
        // Port 1 on the loopback address refuses connections, so the first load fails.
        start("http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(ClipsAuthorPickerActivity::class.java).setup().get()
        val message = activity.findViewById<TextView>(R.id.sharing_group_picker_message)
        waitFor { message.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.sharing_group_picker_error), message.text.toString())

        // Pointing the host back at the server lets the retry from the error message succeed.
        ApiRequest.host = server.url()
        message.performClick()
        waitFor { activity.list().adapter!!.itemCount > 0 }
        assertEquals(1, activity.list().adapter!!.itemCount)
        assertEquals(View.GONE, message.visibility)
    }
}
