/*
 * Tests a good's reviews screen opened from the Builder's intent. open seeds an ApiServer with the
 * given market_reviews, signs in user 1 and starts the activity. It then polls until the list has
 * rows or shows its error or empty view. The content test lays out the recycler to read the header
 * and review rows, and the empty test expects the empty view.
 */
package com.vk.market.review

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.Good
import com.vk.dto.common.Price
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * A good's reviews, opened through the screen's Builder from the app's start: the good's header,
 * then its reviews from market.getReviews.
 */
@RunWith(RobolectricTestRunner::class)
class MarketReviewsFragmentTest {
    /**
     * Started inside open, so each test's seed can differ; tearDown closes it.
     */
    private lateinit var server: ApiServer
    /**
     * Null until open starts an activity; tearDown's safe calls then skip the lifecycle.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    /**
     * The server must be running and ApiRequest.host set before sign-in and before the activity
     * starts loading reviews.
     */
    private fun open(seedReviews: String): RecyclerPaginatedView {
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "market_reviews": $seedReviews}"""
        )
        ApiRequest.host = server.url()
        val app = RuntimeEnvironment.getApplication()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        // Id 10 with owner -5 matches item_id and owner_id of the first seeded review.
        val good = Good(10, UserId(-5), "Teapot", null, Price(90000, 0, 643, "RUB", "900 ₽", null), null, 0, false, null)
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            MarketReviewsFragment.Builder(good, null).createIntent(app)
        ).setup()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as MarketReviewsFragment
        val list = fragment.requireView().findViewById<ViewGroup>(R.id.market_reviews_list_container).getChildAt(0) as RecyclerPaginatedView
        // Polls for up to 5 s and stops at whichever comes first: rows, the error view or the
        // empty view. So the result can be returned in any of these states, or in none after a
        // timeout.
        val deadline = System.currentTimeMillis() + 5000
        do {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        } while ((list.adapter?.itemCount ?: 0) == 0 && list.errorView.visibility != View.VISIBLE &&
            list.emptyView.visibility != View.VISIBLE && System.currentTimeMillis() < deadline)
        return list
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun reviewsOfTheGoodComeUnderItsHeader() {
        // Ivan's review is of item 10, the opened good; Olga's is of item 11.
        val list = open(
            """[{"owner_id": -5, "item_id": 10, "author_name": "Ivan", "delivery_service": "Post", "added_time": 1700000000, "text": "Good teapot", "rating": 5,
                 "item_sku_properties": [{"title": "Colour", "value": "Red"}]},
                {"owner_id": -5, "item_id": 11, "author_name": "Olga", "delivery_service": "Post", "added_time": 1700000000, "text": "Other good", "rating": 1}]"""
        )

        val recycler = list.recyclerView
        // The rows get view holders only after a measure and layout.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        // Four rows, with the header at 0 and Ivan's review at the last position, 3.
        assertEquals(4, list.adapter!!.itemCount)
        val header = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Teapot", header.findViewById<TextView>(R.id.market_reviews_good_title).text.toString())
        val review = recycler.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("Ivan", review.findViewById<TextView>(R.id.market_reviews_review_author).text.toString())
        assertEquals("Good teapot", review.findViewById<TextView>(R.id.market_reviews_review_text).text.toString())
        // A SKU property is shown as "title: value", so Colour and Red become "Colour: Red".
        assertEquals("Colour: Red", review.findViewById<TextView>(R.id.market_reviews_review_properties).text.toString())
    }

    @Test
    fun aGoodWithoutReviewsShowsTheEmptyList() {
        // An empty review array leaves the list with nothing to show, so open returns once the
        // empty view is visible.
        val list = open("[]")

        assertEquals(View.VISIBLE, list.emptyView.visibility)
    }
}
