/*
 * Checks the goods search, opened through its builder. With no query it recommends the market's
 * goods under one title, and a query lists matches under another. Further pages load as the list
 * scrolls. The rows sit in a two-column grid where a title row fills the whole width. Results for
 * a query are kept in the static MarketSearchCache and shown again for the same query until the
 * title row is tapped. Because of that cache, tearDown invalidates it after each test.
 */
package com.vk.search.market

import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.im.R
import com.vk.lists.DefaultEmptyView
import com.vk.search.market.adapter.MarketSearchAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.MarketSearchCache

/**
 * The goods search, opened through its builder in the messenger's activity: with no query it
 * recommends the market's goods, a query finds goods by title through market.search, further pages
 * come as the list scrolls, kept pages are shown again until the title row asks for fresh ones.
 */
@RunWith(RobolectricTestRunner::class)
class MarketSearchFragmentTest {
    /**
     * The seed holds one "Teapot" and 45 goods titled "Cup 1" to "Cup 45", all from owner -5. That
     * is enough for a query to span three pages.
     */
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "market": [
             {"id": 100, "owner_id": -5, "title": "Teapot", "price": {"amount": "90000", "text": "900 ₽"}},
             ${(1..45).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "Cup $it", "price": {"amount": "${it}00", "text": "$it ₽"}}""" }}
           ]}""",
        signedIn = 1,
    )
    private val server get() = rule.server
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        MarketSearchCache.invalidate()
    }

    /**
     * Every wait here is the rule's settle, since results arrive from the seeded server after the
     * call returns.
     */
    private fun waitFor(condition: () -> Boolean) = rule.settle(condition)

    private fun open(): MarketSearchFragment = rule.open(MarketSearchFragment.MarketSearchBuilder().createIntent(app))

    /**
     * Turns the adapter into comparable strings. Title rows get a "# " prefix so they cannot be
     * mistaken for a good of the same name.
     */
    private fun titles(fragment: MarketSearchFragment): List<String> =
        fragment.adapter.list.map { item ->
            when (item) {
                is MarketSearchAdapter.TitleItem -> "# " + item.title
                is MarketSearchAdapter.GoodsItem -> item.good.title.orEmpty()
                else -> item.toString()
            }
        }

    @Test
    fun recommendsGoodsAtFirstAndFindsGoodsByTitle() {
        val fragment = open()
        waitFor { fragment.adapter.itemCount > 0 }
        // no query: the first page of the market's goods, under the recommendations title
        assertEquals(21, fragment.adapter.itemCount)
        assertEquals("# " + app.getString(R.string.market_search_recommended), titles(fragment).first())

        fragment.onSearchChanged("tea", false)
        // "tea" matches only the Teapot, so the list becomes the goods title plus that one row.
        waitFor { titles(fragment) == listOf("# " + app.getString(R.string.market_search_goods), "Teapot") }
        assertEquals(listOf("# " + app.getString(R.string.market_search_goods), "Teapot"), titles(fragment))
        val list = fragment.recycler!!.recyclerView
        layOut(list)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Teapot", row.findViewById<TextView>(R.id.market_search_good_title).text.toString())
        assertEquals("900 ₽", row.findViewById<TextView>(R.id.market_search_good_price).text.toString())
        // the title row spans both columns of the grid, a good one column
        val lookup = (list.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanSizeLookup
        // The span sizes of 2 and 1 confirm that the title row takes both columns and a good takes
        // one.
        assertEquals(2, lookup.getSpanSize(0))
        assertEquals(1, lookup.getSpanSize(1))
    }

    @Test
    fun loadsTheFollowingPagesAsTheListScrollsAndStopsAtTheLast() {
        val fragment = open()
        fragment.onSearchChanged("cup", false)
        // "cup" matches 45 goods, but the first page shows only the title and 20 of them.
        waitFor { fragment.adapter.itemCount == 21 }
        val list = fragment.recycler!!.recyclerView
        // Each pass lays the list out, scrolls to its end and lays out again, which lets the
        // paginator ask for the next page. The passes repeat until pages of 20, 20 and 5 give 1 +
        // 45 = 46 items.
        waitFor {
            layOut(list)
            list.scrollToPosition(fragment.adapter.itemCount - 1)
            layOut(list)
            fragment.adapter.itemCount == 46
        }
        assertEquals(46, fragment.adapter.itemCount)
        // Dropping the title row leaves the goods in seed order, "Cup 1" through "Cup 45".
        assertEquals((1..45).map { "Cup $it" }, titles(fragment).drop(1))
        // past the last page nothing more is asked for
        layOut(list)
        list.scrollToPosition(45)
        layOut(list)
        // All 45 matches are in, so scrolling to the end starts no further load and the count
        // stays at 46.
        assertFalse(fragment.paginator!!.isLoading())
        assertEquals(46, fragment.adapter.itemCount)
    }

    @Test
    fun keptPagesAreShownAgainUntilTheTitleAsksForFreshOnes() {
        val fragment = open()
        fragment.onSearchChanged("tea", false)
        waitFor { titles(fragment).lastOrNull() == "Teapot" }
        // "Tea set" is added on the server after the first "tea" search. Only a fresh request can
        // find it.
        server.store().add("market", JSONObject("""{"id": 200, "owner_id": -5, "title": "Tea set", "price": {"amount": "100", "text": "1 ₽"}}"""))

        // the same query again comes from the kept pages
        fragment.onSearchChanged("", false)
        waitFor { fragment.adapter.itemCount == 21 }
        fragment.onSearchChanged("tea", false)
        waitFor { titles(fragment).lastOrNull() == "Teapot" }
        assertEquals(2, fragment.adapter.itemCount)

        // a tap on the title drops them and the search runs again
        val list = fragment.recycler!!.recyclerView
        layOut(list)
        // Position 0 is the title row. Tapping it drops the kept pages and reruns the search,
        // which now also finds "Tea set".
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { fragment.adapter.itemCount == 3 }
        assertEquals(listOf("Teapot", "Tea set"), titles(fragment).drop(1))
    }

    @Test
    fun nothingFoundShowsTheEmptyViewAndAFailedLoadTheErrorView() {
        val fragment = open()
        val view = fragment.recycler!!
        fragment.onSearchChanged("zzz", false)
        waitFor { view.emptyView?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.emptyView.visibility)
        assertEquals(0, fragment.adapter.itemCount)
        assertEquals(app.getString(R.string.market_search_nothing_found), (view.emptyView as DefaultEmptyView).text.toString())

        // With the API host unreachable, the next query must end on the error view with an empty
        // adapter.
        ApiRequest.host = "http://127.0.0.1:1"
        fragment.onSearchChanged("kettle", false)
        waitFor { view.errorView?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.errorView.visibility)
        assertEquals(0, fragment.adapter.itemCount)
    }
}
