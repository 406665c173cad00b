/*
 * Drives TagsSuggestionsPager through one long scenario: set two suggestions, lay out, block
 * answers with IN_PROGRESS, answer under IDLE, move to another page, and copy the entry through
 * Serializer. The pager sits in a 1080×1080 frame on a real activity. Every change is followed by
 * relayout, so the pages the asserts read exist. Listeners record each button click and each
 * confirm change, so the asserts can check that one answer produces exactly one entry in each.
 */
package com.vk.newsfeed.impl.views.photo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.TagsSuggestions
import com.vk.dto.photo.Photo
import com.vk.im.R
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.OnButtonsClickListener
import xsna.OnPhotoTagConfirmChangeListener
import xsna.TagsSuggestionsState

/**
 * The tag suggestions pager shows one page a suggested tag; confirm/decline report the answer once
 * and hide the buttons, and answers are ignored while the state is IN_PROGRESS.
 */
@RunWith(RobolectricTestRunner::class)
class TagsSuggestionsPagerTest {

    /**
     * Builds a suggestion whose photo id, owner id and tag id all equal id, so tag ids 7 and 8
     * below identify the items.
     */
    private fun item(id: Int, name: String) = TagsSuggestions.Item(
        ProfilePhotoTag(Photo(Image(emptyList()), id, UserId(1)), Owner(UserId(id.toLong()), name), false,
            null, "on photo $id", null, null, false, 0L, id, false, null)
    )

    @Test
    fun pagesAnswerAndProgressState() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = TagsSuggestionsPager(activity, null)
        val root = FrameLayout(activity)
        root.addView(pager, ViewGroup.LayoutParams(1080, 1080))
        activity.setContentView(root)
        val clicks = mutableListOf<String>()
        val changes = mutableListOf<Pair<Int, Boolean>>()
        pager.setOnButtonsClickListener(object : OnButtonsClickListener {
            override fun onConfirmClick(item: TagsSuggestions.Item, position: Int) { clicks += "confirm$position" }
            override fun onDeclineClick(item: TagsSuggestions.Item, position: Int) { clicks += "decline$position" }
        })
        pager.setOnPhotoTagConfirmChangeListener(object : OnPhotoTagConfirmChangeListener {
            override fun onPhotoTagConfirmChanged(item: TagsSuggestions.Item, confirmed: Boolean) {
                changes += item.tag.tagId to confirmed
            }
        })
        val items = listOf(item(7, "Anna"), item(8, "Boris"))
        // The second argument is the page to start at.
        pager.setItemsAt(items, 0)
        // The looper is idled before measuring so queued adapter updates land, and again after
        // layout so work posted by the layout also runs.
        val relayout = {
            ShadowLooper.idleMainLooper()
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1080)
            ShadowLooper.idleMainLooper()
        }
        relayout()
        assertEquals(0, pager.currentItemPosition)

        val page = pager.layoutManager.findViewByPosition(0)!!
        assertEquals("Anna", page.findViewById<TextView>(R.id.photo_tags_item_title).text.toString())
        // Each page takes the full 1080 width of the pager.
        assertEquals(1080, page.measuredWidth)

        // While an answer is being sent, the buttons are disabled and clicks do nothing.
        pager.setState(TagsSuggestionsState.IN_PROGRESS)
        relayout()
        val busy = pager.layoutManager.findViewByPosition(0)!!.findViewById<View>(R.id.photo_tags_item_confirm)
        assertEquals(false, busy.isEnabled)
        busy.performClick()
        assertEquals(emptyList<String>(), clicks)
        assertNull(items[0].confirmed)

        pager.setState(TagsSuggestionsState.IDLE)
        relayout()
        val idle = pager.layoutManager.findViewByPosition(0)!!
        assertEquals(true, idle.findViewById<View>(R.id.photo_tags_item_decline).isEnabled)
        // Decline, then confirm, on the same page: only the decline counts. It is reported as
        // position 0 and as tag 7 unconfirmed, and false is stored in the item's confirmed.
        idle.findViewById<View>(R.id.photo_tags_item_decline).performClick()
        idle.findViewById<View>(R.id.photo_tags_item_confirm).performClick()
        relayout()
        assertEquals(listOf("decline0"), clicks)
        assertEquals(listOf(7 to false), changes)
        assertEquals(false, items[0].confirmed)
        val answered = pager.layoutManager.findViewByPosition(0)!!
        // After an answer, the confirm button is gone from the page.
        assertEquals(View.GONE, answered.findViewById<View>(R.id.photo_tags_item_confirm).visibility)

        // New items at a position: the pager settles on that page and reports it.
        val pages = mutableListOf<Int>()
        pager.setOnPageChangeListener { pages += it }
        // Setting the same items at page 1 moves the pager there and reports it to the page
        // listener once.
        pager.setItemsAt(items, 1)
        relayout()
        assertEquals(1, pager.currentItemPosition)
        assertEquals(listOf(1), pages)

        // The entry travels through Serializer with its answers.
        val entry = TagsSuggestions("People you may know", items)
        // The copy keeps the stored answers: false for the answered item and null for the
        // unanswered one.
        val copy = Serializer.copy(entry) as TagsSuggestions
        assertEquals("People you may know", copy.title)
        assertEquals(listOf(false, null), copy.items.map { it.confirmed })
        assertEquals(listOf(7, 8), copy.items.map { it.tag.tagId })
    }
}
