/*
 * Creates ClipPublishAttachmentView directly on the application context. It sets the view's State
 * twice and clicks its parts, then checks the subtitle and the callback calls.
 */
package com.vk.upload.clips.views

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

/**
 * A row of the clip's publish screen: a blank subtitle hides and clears the subtitle, and each
 * part's click goes to its callback.
 */
@RunWith(RobolectricTestRunner::class)
class ClipPublishAttachmentViewTest {

    @Test
    fun blankSubtitleHidesItAndClicksReachTheCallback() {
        val view = ClipPublishAttachmentView(RuntimeEnvironment.getApplication())
        val subtitle = view.findViewById<TextView>(R.id.clip_publish_attachment_subtitle)
        view.setState(ClipPublishAttachmentView.State(title = "Place", subtitle = "Moscow"))
        assertEquals(View.VISIBLE, subtitle.visibility)
        assertEquals("Moscow", subtitle.text.toString())

        // A whitespace-only subtitle counts as blank: the view hides it and empties its text
        // instead of showing the spaces.
        view.setState(ClipPublishAttachmentView.State(title = "Place", subtitle = "  "))
        assertEquals(View.GONE, subtitle.visibility)
        assertEquals("", subtitle.text.toString())

        val clicks = ArrayList<String>()
        // LambdaCallback takes the left, right and titles handlers in that order.
        view.callback = ClipPublishAttachmentView.LambdaCallback({ clicks.add("left") }, { clicks.add("right") }, { clicks.add("titles") })
        view.findViewById<View>(R.id.clip_publish_attachment_right_icon).performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        // The left icon is never clicked, so only right and titles are recorded, in click order.
        assertEquals(listOf("right", "titles"), clicks)
    }
}
