/*
 * Checks a poll filter's bottom bar, built from the application context with no activity.
 * updateStatus decides which of the progress, status icon and retry views are visible and sets the
 * description text. The cancel and retry buttons call their listeners.
 */
package com.vk.poll.views

import android.view.View
import android.widget.TextView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The bar under a poll's filter: its status, the retry after a failure and the cancel. */
@RunWith(RobolectricTestRunner::class)
class PollFilterBottomViewTest {

    /**
     * JUnit makes a new test instance per method, so each test gets a fresh view.
     */
    private val view = PollFilterBottomView(RuntimeEnvironment.getApplication())

    @Test
    fun statusesSwitchTheProgressIconAndRetry() {
        val progress = view.findViewById<View>(R.id.progress)
        val status = view.findViewById<View>(R.id.statusImageView)
        val replay = view.findViewById<View>(R.id.replayBtn)
        val params = view.findViewById<TextView>(R.id.paramsDescription)

        // PROGRESS shows only the progress and puts the description in the params text.
        view.updateStatus(PollFilterBottomView.Status.PROGRESS, "Men, 18-24")
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, status.visibility)
        assertEquals(View.GONE, replay.visibility)
        assertEquals("Men, 18-24", params.text.toString())

        // A null description ends as empty text.
        view.updateStatus(PollFilterBottomView.Status.FAIL, null)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(View.VISIBLE, status.visibility)
        assertEquals(View.VISIBLE, replay.visibility)
        assertEquals("", params.text.toString())

        // Only the retry view is checked after SUCCESS.
        view.updateStatus(PollFilterBottomView.Status.SUCCESS, "All")
        assertEquals(View.GONE, replay.visibility)
    }

    @Test
    fun cancelAndReplayCallTheirListeners() {
        val calls = ArrayList<String>()
        view.setCancelClickListener { calls.add("cancel") }
        view.setReplayClickListener { calls.add("replay") }
        view.findViewById<View>(R.id.cancelBtn).performClick()
        view.findViewById<View>(R.id.replayBtn).performClick()
        // The list comparison checks both order and that each listener fired once;
        // calls.toString() is the message if it fails.
        assertTrue(calls.toString(), calls == listOf("cancel", "replay"))
    }
}
