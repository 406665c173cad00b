/*
 * Drives GeolocationPublishView through setState with a GeolocationState made of a chosen place
 * (or null) and a list of suggestions. Every callback appends a word to calls, and a pick also
 * records the title of the place it carries. Suggestions appear as text chips in a RecyclerView,
 * so the view has to be measured and laid out before the chips exist as children. With no chosen
 * place, at most five suggestions plus a "More places" chip are shown; with a chosen place, the
 * list is hidden.
 */
package com.vk.upload.clips.views.place

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import common.GeolocationState
import common.PlaceSuggestion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.R

/** The place row of a clip's publish screen: the chosen place, or the places suggested nearby. */
@RunWith(RobolectricTestRunner::class)
class GeolocationPublishViewTest {

    private val view = GeolocationPublishView(RuntimeEnvironment.getApplication())
    private val calls = ArrayList<String>()
    private val list get() = view.findViewById<RecyclerView>(R.id.suggested_recycler_view)
    private val title get() = view.findViewById<TextView>(R.id.clip_publish_attachment_title)

    init {
        // The first lambda is reached by the right icon and by the "More places" chip. The second
        // is reached by the titles block, and the third by a suggestion chip with its place.
        view.callback = GeolocationPublishView.PlaceCallbackImpl(
            { calls.add("remove") },
            { calls.add("change") },
            { calls.add("pick " + it.title()) },
        )
    }

    /**
     * Builds a suggestion with id i, title "Place i" and address "Street i". The title is what a
     * chip shows and what a pick records.
     */
    private fun place(i: Int) = PlaceSuggestion(i.toLong(), "Place $i", "Street $i")

    private fun chips(): List<TextView> {
        // The exact 4000-pixel width and unbounded height give the RecyclerView room to lay out
        // every chip. It creates child views only during layout, so without this pass childCount
        // would stay 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // Each chip is expected to be a TextView, so the cast fails if the adapter inflates
        // another kind of view.
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    @Test
    fun withoutAPlaceFiveSuggestionsAndMoreAreOffered() {
        // Eight suggestions go in, but only the first five appear as chips, followed by "More
        // places", which makes six in total.
        view.setState(GeolocationState(null, (1..8).map { place(it) }))

        assertEquals("Place", title.text.toString())
        assertEquals(View.VISIBLE, list.visibility)
        val chips = chips()
        assertEquals(listOf("Place 1", "Place 2", "Place 3", "Place 4", "Place 5", "More places"), chips.map { it.text.toString() })
        chips[1].performClick()
        chips[5].performClick()
        view.findViewById<View>(R.id.clip_publish_attachment_titles).performClick()
        assertEquals(listOf("pick Place 2", "remove", "change"), calls)

        // An empty suggestion list hides the recycler and leaves its adapter with no items, not
        // even the "More places" chip.
        view.setState(GeolocationState(null, emptyList()))
        assertEquals(View.GONE, list.visibility)
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun chosenPlaceHidesTheSuggestions() {
        // The chosen place fills the title and subtitle. Its presence hides the list even though
        // one suggestion is still supplied.
        view.setState(GeolocationState(place(3), listOf(place(4))))

        assertEquals("Place 3", title.text.toString())
        assertEquals("Street 3", view.findViewById<TextView>(R.id.clip_publish_attachment_subtitle).text.toString())
        assertEquals(View.GONE, list.visibility)
        view.findViewById<View>(R.id.clip_publish_attachment_right_icon).performClick()
        assertEquals(listOf("remove"), calls)
    }
}
