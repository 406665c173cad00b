/*
 * Renders VmojiRecommendationsView from a VmojiRecommendationsState holding a title, a list of row
 * items and the refreshing flag, and records each published action. Rows are ProductItem for a
 * pack, RetryItem for a failed page and LoadingItem for a page still loading. render lays out the
 * view and idles the main looper so the rows are bound before they are read. Showing the list's
 * end can publish Page.LoadNext, so the first test filters it out before comparing the actions its
 * taps produce.
 */
package com.vk.vmoji.character.recommendations.mvi

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.lists.CustomSwipeRefreshLayout
import com.vk.vmoji.R
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xsna.LoadingItem
import xsna.ProductItem
import xsna.RetryItem

/**
 * The vmoji character's recommended sticker packs: the view draws the block's title and packs from
 * the state and publishes what the user does (open a pack, retry a page, refresh, the next page).
 */
@RunWith(RobolectricTestRunner::class)
class VmojiRecommendationsViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val published = ArrayList<VmojiRecommendationsAction>()
    private val view = VmojiRecommendationsView(activity, { published.add(it) }, activity)
    private val packs = (1..2).map { VmojiStickerPackPreviewModel(it, "pack $it", null) }

    /**
     * refreshing defaults to false; the recycler is looked up before layout and returned so tests
     * can read its children.
     */
    private fun render(items: List<Any>, refreshing: Boolean = false): RecyclerView {
        view.render(VmojiRecommendationsState(VmojiRecommendationsState.Content(VmojiRecommendationsState.Data("For you", items, refreshing))))
        val list = view.root().findViewById<RecyclerView>(R.id.recycler)
        layOut(view.root())
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun theStateShowsItsPacksAndATapOpensAPackOrRetriesThePage() {
        // Two packs followed by a retry row, so child 2 is the retry row.
        val list = render(packs.map { ProductItem(it) } + RetryItem)

        assertEquals("For you", view.root().findViewById<TextView>(R.id.title).text.toString())
        assertEquals(listOf("pack 1", "pack 2"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
        // Child 1 publishes PackClick for the second pack, and child 2, the retry row, publishes
        // Page.Retry.
        list.getChildAt(1).performClick()
        list.getChildAt(2).performClick()
        // The error view's own click publishes ErrorClick, separate from the rows.
        view.root().findViewById<TextView>(R.id.error).performClick()
        assertEquals(
            listOf(VmojiRecommendationsAction.PackClick(packs[1]), VmojiRecommendationsAction.Page.Retry, VmojiRecommendationsAction.ErrorClick),
            published.filter { it != VmojiRecommendationsAction.Page.LoadNext },
        )
    }

    @Test
    fun aListShownToItsEndAsksForTheNextPage() {
        // The trailing LoadingItem is laid out and triggers LoadNext, while refreshing = true
        // turns on the swipe layout's spinner.
        render(packs.map { ProductItem(it) } + LoadingItem, refreshing = true)

        assertTrue(view.root().findViewById<CustomSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        assertTrue(VmojiRecommendationsAction.Page.LoadNext in published)
    }
}
