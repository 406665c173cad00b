/*
 * Drives ClipsLinksPublishView through setSate and checks what the title, subtitle and row show,
 * and which callback a tap reaches. Every callback appends a word to calls, so the list records
 * both which action fired and in what order. The tests cover three looks: an attached link the
 * owner may attach, an attached link the owner may not attach (dimmed, generic title, taps
 * remove), and no link at all (generic title, taps attach).
 */
package com.vk.upload.clips.views.links

import android.view.View
import android.widget.TextView
import com.vk.dto.common.clips.ClipsLinkAttachment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

/** The link row of a clip's publish screen in its three looks. */
@RunWith(RobolectricTestRunner::class)
class ClipsLinksPublishViewTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty view and
     * an empty calls list.
     */
    private val view = ClipsLinksPublishView(RuntimeEnvironment.getApplication())
    private val calls = ArrayList<String>()
    /**
     * These are getters, so each read looks the child up again in the view's current layout.
     */
    private val row get() = view.findViewById<View>(R.id.clips_link_attachment)
    private val title get() = view.findViewById<TextView>(R.id.clip_publish_attachment_title)
    private val subtitle get() = view.findViewById<TextView>(R.id.clip_publish_attachment_subtitle)

    init {
        // The first lambda records removal and the second records attaching. The tests show which
        // taps reach each one.
        view.callback = ClipsLinksPublishView.ActionCallback({ calls.add("remove") }, { calls.add("attach") })
    }

    @Test
    fun attachedLinkShowsItsTitleAndAddressAndOpensOrRemoves() {
        view.setSate(ClipsLinksPublishView.State(ownerCanAttachLink = true, item = ClipsLinkAttachment("Shop", "https://example.org/shop")))

        assertEquals("Shop", title.text.toString())
        assertEquals("https://example.org/shop", subtitle.text.toString())
        assertEquals(View.VISIBLE, subtitle.visibility)
        assertEquals(1f, row.alpha)
        // A tap on the titles block attaches and a tap on the right icon removes, so two taps give
        // two entries in click order.
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_right_icon).performClick()
        assertEquals(listOf("attach", "remove"), calls)
    }

    @Test
    fun ownerWhoCannotAttachSeesADimmedRowThatOnlyRemoves() {
        view.setSate(ClipsLinksPublishView.State(ownerCanAttachLink = false, item = ClipsLinkAttachment("Shop", "https://example.org")))

        assertEquals("Link", title.text.toString())
        assertEquals(View.GONE, subtitle.visibility)
        // A row alpha of 0.5 is the dimmed look. In this look both the whole row and the titles
        // block lead to removal.
        assertEquals(0.5f, row.alpha)
        row.performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        assertEquals(listOf("remove", "remove"), calls)

        // Only ownerCanAttachLink is given, so item takes its default. The alpha returning to 1
        // shows that setSate undoes the earlier dimming.
        view.setSate(ClipsLinksPublishView.State(ownerCanAttachLink = true))
        assertEquals(1f, row.alpha)
        assertEquals("Link", title.text.toString())
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        // Only the newest entry is checked, because calls still holds the two earlier removals.
        assertEquals("attach", calls.last())
    }
}
