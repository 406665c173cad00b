/*
 * Opens a community market album through AlbumFragmentBuilder in ImNavigationDelegateActivity
 * against a local ApiServer and checks paging, sorting, the price filter, search, and the empty
 * and failed cases. setUp seeds 25 mugs in album 7 and one cup in album 9, points ApiRequest.host
 * at the server and signs user 1 in; tearDown destroys the activity, closes the server and
 * restores the host. open() builds the activity for one album and then polls with waitFor, which
 * idles the main looper because results arrive asynchronously.
 */
package com.vk.ecomm.market.community.market.albums.goods

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.core.view.NavigationSpinner
import com.vk.core.view.search.VkSearchView
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/**
 * A community market album, opened through the screen's builder in the messenger's activity: its
 * goods from market.get with album_id on the API stand-in, page by page, sorted, filtered by price
 * and searched; a filter that finds nothing offers to drop it.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityMarketAlbumFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Read when the test instance is built, before setUp changes it, so tearDown can put the
     * original host back.
     */
    private val host = ApiRequest.host
    /**
     * Null when a test never opened a screen; tearDown's safe calls cover that.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private lateinit var fragment: CommunityMarketAlbumFragment
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Mug n costs n × 100 with matching price text and has date 100 - n; all 25 belong to
        // album 7 of owner -5.
        val goods = (1..25).joinToString(",") {
            """{"id": $it, "owner_id": -5, "title": "Mug $it", "date": ${100 - it}, "album_ids": [7],
                "price": {"amount": "${it * 100}", "currency": {"id": 643, "name": "RUB"}, "text": "${it * 100} RUB"}}"""
        }
        // Cup 30 sits in album 9, so album 7 holds only the mugs and album 8 holds nothing.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market": [$goods, {"id": 30, "owner_id": -5, "title": "Cup 30", "album_ids": [9]}]}"""
        )
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
        ApiRequest.host = host
    }

    private fun open(albumId: Int, done: () -> Boolean) {
        val intent = CommunityMarketAlbumFragment.AlbumFragmentBuilder(UserId(-5), albumId).createIntent(app)
        controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent).setup()
        // setup() drives the activity to resumed, so the current fragment already exists here.
        fragment = controller!!.get().navigationDelegate.getCurrentFragment() as CommunityMarketAlbumFragment
        waitFor(done)
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 20 ms; it returns on timeout too,
     * leaving the assertions that follow to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle runs anything still queued once the loop ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : View> find(id: Int): T = fragment.requireView().findViewById(id)

    private fun list(): RecyclerView = find(R.id.recycler)

    /**
     * Reads the adapter's item count, so rows not laid out still count; 0 without an adapter.
     */
    private fun count() = list().adapter?.itemCount ?: 0

    /**
     * The row at [position], once the list is laid out tall enough to hold it (a list whose end shows
     * asks for its next page, which binds its rows anew).
     */
    private fun row(position: Int): TextView {
        val list = list()
        var holder: RecyclerView.ViewHolder? = null
        waitFor {
            // The 20000-pixel layout is redone on each poll, since loaded pages add rows after the
            // previous layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            holder = list.findViewHolderForAdapterPosition(position)
            holder != null
        }
        return holder!!.itemView as TextView
    }

    private fun menu(id: Int) = find<Toolbar>(R.id.toolbar).menu.findItem(id)

    @Test
    fun theAlbumsGoodsShowAndAGoodOrTheShareOpens() {
        open(7) { count() > 0 }
        // The first page holds 20 of the 25 mugs.
        assertEquals(20, count())
        assertTrue(row(0).text.startsWith("Mug 1\n"))
        assertEquals(View.GONE, find<View>(R.id.progress).visibility)
        assertEquals(View.GONE, find<View>(R.id.emptyText).visibility)
        assertTrue(menu(R.id.menuFilter).isVisible)

        row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Good 1 of owner -5 opens as product-5_1.
        assertEquals("https://vk.com/product-5_1", shadowOf(controller!!.get()).nextStartedActivity.dataString)

        find<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menuAction, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val chooser = shadowOf(controller!!.get()).nextStartedActivity
        // The share goes through a chooser; the shared intent sits in its EXTRA_INTENT.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://vk.com/market-5?section=album_7", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun scrollingLoadsTheNextPageAndASortReloadsInItsOrder() {
        open(7) { count() > 0 }
        val list = list()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // Scrolling to the last of the 20 rows and a little further shows the list's end, which
        // asks for the second page of 5.
        list.scrollToPosition(19)
        list.scrollBy(0, 10)
        waitFor { count() == 25 }
        assertEquals(25, count())
        assertTrue(row(24).text.startsWith("Mug 25\n"))

        // The spinner's rows follow SortType's order: the last is the dearest first.
        val spinner = find<NavigationSpinner>(R.id.sortSpinner)
        assertEquals(app.getString(R.string.sortByPriceDesc), spinner.adapter.getItem(3))
        // Selecting position 3 calls the listener directly; Mug 25 at 2500 then leads and Mug 24
        // follows.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 3, 3L)
        waitFor { row(0).text.startsWith("Mug 25\n") }
        assertTrue(row(0).text.startsWith("Mug 25\n"))
        assertTrue(row(1).text.startsWith("Mug 24\n"))
    }

    @Test
    fun aPriceRangeFiltersTheGoodsUnderItsCounterAndItsClearDropsIt() {
        open(7) { count() > 0 }
        find<View>(R.id.filterButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // fields[0] and fields[1] are the dialog's first two EditTexts in layout order, used as
        // the lower and upper bound.
        val fields = collectEditTexts(dialog.window!!.decorView)
        fields[0].setText("500")
        fields[1].setText("900")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 500 to 900 keeps Mugs 5 through 9, five goods.
        waitFor { count() == 5 }
        assertEquals(5, count())
        assertTrue(row(0).text.startsWith("Mug 5\n"))
        assertEquals(View.VISIBLE, find<View>(R.id.counter).visibility)
        assertEquals("500 - 900 RUB", find<TextView>(R.id.counterText).text.toString())

        // Clearing drops the range and reloads the first page of 20.
        find<View>(R.id.counterClear).performClick()
        waitFor { count() == 20 }
        assertEquals(20, count())
        assertEquals(View.GONE, find<View>(R.id.counter).visibility)

        // The price screen's result (request code 1) sets the range the same way; a lacking bound is 0.
        fragment.onActivityResult(1, Activity.RESULT_OK, Intent().putExtra("max", 300L))
        // A max of 300 with min taken as 0 keeps Mugs 1 through 3.
        waitFor { count() == 3 }
        assertEquals(3, count())
        assertEquals("0 - 300 RUB", find<TextView>(R.id.counterText).text.toString())
    }

    /**
     * Walks the view tree depth-first in child order, so the EditTexts come back in layout order.
     */
    private fun collectEditTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { collectEditTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aSearchThatFindsNothingOffersToResetAndTheResetShowsTheGoodsAgain() {
        open(7) { count() > 0 }
        val search = find<VkSearchView>(R.id.searchView)
        val screen = UiTrackingScreen(EventScreen.NOWHERE)
        // trackScreen writes the current screen into the given UiTrackingScreen; before the search
        // is focused it reports the album screen.
        fragment.trackScreen(screen)
        assertEquals(EventScreen.MARKET_ITEM_ALBUM, screen.screen)
        search.editView.requestFocus()
        // Focus moves the tracked screen to MARKET_SEARCH, so the wait calls trackScreen again on
        // each poll.
        waitFor { fragment.trackScreen(screen); screen.screen == EventScreen.MARKET_SEARCH }
        assertEquals(EventScreen.MARKET_SEARCH, screen.screen)

        search.editView.setText("Mug 2")
        waitFor { count() == 7 }
        // Mug 2 and Mug 20 to Mug 25.
        assertEquals(7, count())

        // A query with no match shows the placeholder in place of the list and puts the query in
        // the toolbar title.
        search.editView.setText("teapot")
        waitFor { find<View>(R.id.placeholder).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, find<View>(R.id.placeholder).visibility)
        assertEquals(View.GONE, find<View>(R.id.swipeRefresh).visibility)
        assertEquals(View.VISIBLE, find<View>(R.id.placeholderText).visibility)
        assertEquals("teapot", find<Toolbar>(R.id.toolbar).title.toString())

        // Tapping the placeholder text resets the search and brings back the first page of 20.
        find<View>(R.id.placeholderText).performClick()
        waitFor { count() == 20 && find<View>(R.id.swipeRefresh).visibility == View.VISIBLE }
        assertEquals(20, count())
        assertEquals(View.GONE, find<View>(R.id.placeholder).visibility)
    }

    @Test
    fun anEmptyAlbumSaysSoAndOffersNoPriceFilter() {
        // Album 8 has no goods in the seed, so the empty text is the condition to wait on.
        open(8) { find<View>(R.id.emptyText).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, find<View>(R.id.emptyText).visibility)
        assertEquals(0, count())
        // With no goods the price filter menu item is hidden.
        assertFalse(menu(R.id.menuFilter).isVisible)
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndNoGoods() {
        // Closing the server before the screen opens makes the first load fail with a network
        // error.
        server.close()
        open(7) { ShadowToast.getLatestToast() != null }
        assertEquals(app.getString(common.R.string.api_error_network), ShadowToast.getTextOfLatestToast())
        assertEquals(0, count())
        assertEquals(View.GONE, find<View>(R.id.progress).visibility)
        // A fresh server is started so that tearDown's close() acts on a running one.
        server = ApiServer.start("{}")
    }
}
