/*
 * Robolectric test that seeds three goods, two owned by -5 and one by -6, signs in as user 1, and
 * opens the goods tab for -5 through its builder. It checks that the passed counter reaches the
 * fragment and that only -5's goods are listed. It also checks that a click starts an activity
 * with the product link, and that posting MarketItemDeletedEvent on EventBus drops the deleted
 * good from the list. Setup and sign-in happen before launch; tearDown destroys the activity, then
 * closes the server.
 */
package com.vk.ecomm.market.community.market.main.ui.view_pager.fragment

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.stat.scheme.CommonMarketStat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer
import xsna.EventBus
import xsna.MarketItemDeletedEvent
import xsna.R

/**
 * A community's goods tab, opened through its builder from the app's start: market.get on the
 * stand-in; a good deleted elsewhere (MarketItemDeletedEvent) leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityGoodsFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        // Good 12 belongs to -6, so it must not appear in -5's list; prices carry both an amount
        // and display text.
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
               "market": [
                 {"id": 10, "owner_id": -5, "title": "Mug", "price": {"amount": "30000", "text": "300 ₽"}},
                 {"id": 11, "owner_id": -5, "title": "Tea", "price": {"amount": "10000", "text": "100 ₽"}},
                 {"id": 12, "owner_id": -6, "title": "Cap"}]}"""
        )
        // Set before sign-in so every request goes to the seeded server.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Runs the main looper every 10 ms until done holds or 5000 ms pass. On timeout it returns
     * quietly, so the assertions that follow report the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while (!done() && System.currentTimeMillis() < deadline)
    }

    /**
     * The tall layout binds the requested row before its view holder is read; the row view itself
     * is expected to be a TextView.
     */
    private fun RecyclerView.rowText(position: Int): String {
        measure(0, 0)
        layout(0, 0, 1080, 20000)
        return (findViewHolderForAdapterPosition(position)!!.itemView as TextView).text.toString()
    }

    @Test
    fun goodsShowOpenAndLeaveWhenDeleted() {
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CommunityGoodsFragment.Builder(UserId(-5), 2, CommonMarketStat.TypeRefSource.COMMUNITY, false).createIntent(app)
        ).setup()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as CommunityGoodsFragment
        assertEquals(2, fragment.counter)
        // A lambda, so each use looks the recycler up again in the fragment's current view.
        val list = { fragment.requireView().findViewById<RecyclerView>(R.id.market_goods_recycler) }
        idleUntil { (list().adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list().adapter!!.itemCount)
        // A row's text is the title and the price text on two lines, e.g. "Mug" then "300 ₽".
        assertEquals("Mug\n300 ₽", list().rowText(0))

        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The started activity's data link is built from owner -5 and item 10.
        assertEquals("https://vk.com/product-5_10", shadowOf(controller!!.get()).nextStartedActivity.dataString)

        // Deleting item 10 of owner -5 elsewhere must shrink the list from 2 to 1, leaving Tea
        // first.
        EventBus.getInstance().post(MarketItemDeletedEvent(10, UserId(-5), false))
        idleUntil { list().adapter!!.itemCount == 1 }
        assertEquals(1, list().adapter!!.itemCount)
        assertTrue(list().rowText(0).startsWith("Tea"))
    }
}
