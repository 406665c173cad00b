/*
 * Checks PackStylesListHolder, which shows one group of views per bound state: the list, the error
 * text with its retry button, or the progress, and none of them for UNDEFINED. In DATA it fills a
 * RecyclerView with the styles, dropping hidden ones unless the holder was built to show them. It
 * marks the selected style and passes taps to PackStylesListener. The listener here records each
 * call as a string in events.
 */
package com.vk.stickers.details.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import xsna.PackStylesListItem
import xsna.PackStylesListener
import xsna.StyleItem

@RunWith(RobolectricTestRunner::class)
class PackStylesListHolderTest {

    private val events = mutableListOf<String>()
    private val listener = object : PackStylesListener {
        override fun onStyleSelected(style: StickerStockItem) {
            events += "style:${style.id}"
        }

        override fun onRetryClick() {
            events += "retry"
        }
    }
    private lateinit var parent: FrameLayout

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        parent = FrameLayout(activity)
        activity.setContentView(parent)
    }

    private fun holder(showHidden: Boolean): PackStylesListHolder {
        val h = PackStylesListHolder(listener, parent, showHidden)
        // The item view is attached to the activity's content so it sits in a live window.
        parent.addView(h.itemView)
        return h
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden; the !! fails the test if
     * the id is missing from the layout.
     */
    private fun visible(h: PackStylesListHolder, id: Int) = h.itemView.findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Blue is the only hidden style and sits in the middle, so the filtered list keeps Red and
     * Green at positions 0 and 1.
     */
    private val styles = listOf(
        StyleItem(StickerStockItem(1, "Red")),
        StyleItem(StickerStockItem(2, "Blue"), isHidden = true),
        StyleItem(StickerStockItem(3, "Green")),
    )

    @Test
    fun showsOneGroupPerStateAndPicksAStyle() {
        val h = holder(showHidden = false)
        h.bind(PackStylesListItem(PackStylesListHolder.State.LOADING))
        assertEquals(listOf(false, false, false, true), listOf(R.id.styles_list, R.id.styles_error_text, R.id.styles_retry_button, R.id.styles_progress).map { visible(h, it) })

        h.bind(PackStylesListItem(PackStylesListHolder.State.ERROR))
        assertEquals(listOf(false, true, true, false), listOf(R.id.styles_list, R.id.styles_error_text, R.id.styles_retry_button, R.id.styles_progress).map { visible(h, it) })
        h.itemView.findViewById<View>(R.id.styles_retry_button)!!.performClick()
        // Two taps in a row are expected to give a single retry call.
        h.itemView.findViewById<View>(R.id.styles_retry_button)!!.performClick()
        assertEquals(listOf("retry"), events)

        h.bind(PackStylesListItem(PackStylesListHolder.State.DATA, styles, styles[2].style()))
        assertEquals(listOf(true, false, false, false), listOf(R.id.styles_list, R.id.styles_error_text, R.id.styles_retry_button, R.id.styles_progress).map { visible(h, it) })
        val list = h.itemView.findViewById<RecyclerView>(R.id.styles_list)!!
        // The list is sized by hand, 1000 px wide and at most 200 px tall. The main looper is then
        // run so the adapter's items are bound into child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, 200)
        ShadowLooper.idleMainLooper()
        // the hidden style is left out
        assertEquals(2, list.adapter!!.itemCount)
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.style_title)!!.text.toString() }
        assertEquals(listOf("Red", "Green"), titles)
        // Green was passed as the selection, and with Blue dropped it is the second row.
        assertEquals(listOf(false, true), (0 until list.childCount).map { list.getChildAt(it).isSelected })
        list.getChildAt(1).performClick()
        assertEquals(listOf("retry", "style:3"), events)

        h.bind(PackStylesListItem(PackStylesListHolder.State.UNDEFINED))
        assertEquals(listOf(false, false, false, false), listOf(R.id.styles_list, R.id.styles_error_text, R.id.styles_retry_button, R.id.styles_progress).map { visible(h, it) })
    }

    @Test
    fun hiddenStylesShowWhenAskedAndSelectedPositionFollowsTheList() {
        val h = holder(showHidden = true)
        h.bind(PackStylesListItem(PackStylesListHolder.State.DATA, styles, styles[1].style()))
        assertEquals(3, h.itemView.findViewById<RecyclerView>(R.id.styles_list)!!.adapter!!.itemCount)
        // The selected position counts against the full list, hidden styles included, so Blue is
        // at 1; no selection gives -1.
        assertEquals(1, PackStylesListItem(PackStylesListHolder.State.DATA, styles, styles[1].style()).selectedPosition())
        assertEquals(-1, PackStylesListItem(PackStylesListHolder.State.DATA, styles, null).selectedPosition())
    }
}
