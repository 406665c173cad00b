/*
 * Robolectric tests of MarketItemReviewsFragment for good 7 of owner -5, seeded with three reviews
 * of that good and one of good 8, signed in as user 1. rows reads the laid-out RecyclerView: row 0
 * is the rating filter with chips from 5 down to 1, and each later row is a review with its author
 * at child 0 and its text at child 1. cell uses those same positions to click a filter chip, a
 * review's text or its author. The second test calls onActivityResult directly to report what a
 * review screen returned, after adding the viewer's review to the store itself.
 */
package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.ecomm.reviews.api.model.MarketItemReviewsArguments
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.CreateMarketItemReviewResult
import com.vk.im.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A good's reviews, opened through their builder in the messenger's activity: the reviews from
 * market.getReviews on the API stand-in with the filter by rating, a review copied, an author
 * opened, the offer to write a review (not to one who already did), a failed load with its retry,
 * and the reload when the review screen reports a created review.
 */
@RunWith(RobolectricTestRunner::class)
class MarketItemReviewsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val server get() = rule.server
    private val activity get() = rule.activity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The host override, when given, is applied before opening, so the fragment's first load
     * already uses it.
     */
    private fun start(apiHost: String? = null): MarketItemReviewsFragment {
        apiHost?.let { ApiRequest.host = it }
        return rule.open(MarketItemReviewsFragment.Builder(MarketItemReviewsArguments(UserId(-5), 7, "Mug", null)).createIntent(app))
    }

    /**
     * Lays the list out so that its children exist and can be read or clicked.
     */
    private fun list(fragment: MarketItemReviewsFragment): RecyclerView =
        layOut(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    /** Each row's texts, joined by " | ". */
    private fun rows(fragment: MarketItemReviewsFragment): List<String> {
        // Assumes every list child is a ViewGroup whose children are all TextViews; any other view
        // makes the cast throw.
        val recycler = list(fragment)
        return (0 until recycler.childCount).map { i ->
            val row = recycler.getChildAt(i) as ViewGroup
            (0 until row.childCount).joinToString(" | ") { (row.getChildAt(it) as TextView).text.toString() }
        }
    }

    private fun cell(fragment: MarketItemReviewsFragment, row: Int, index: Int): View =
        (list(fragment).getChildAt(row) as ViewGroup).getChildAt(index)

    private fun visible(fragment: MarketItemReviewsFragment, id: Int) =
        fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun reviewsShowWithTheFilterAndAReviewIsCopiedAndItsAuthorOpened() {
        val fragment = start()
        // Four rows: the filter plus good 7's three reviews; good 8's review is not loaded.
        waitFor { rows(fragment).size == 4 }
        assertEquals(
            listOf(
                "5★ | 4★ | 3★ | 2★ | 1★",
                "Boris ★★★★★ | Great mug",
                "Vera ★★★★ | Good",
                "Gleb ★★★★★ | Love it",
            ),
            rows(fragment),
        )
        assertEquals("Mug", fragment.requireView().findViewById<TextView>(R.id.product_name).text.toString())
        // The signed-in user has not reviewed good 7, so the button to write a review shows.
        assertEquals(true, visible(fragment, R.id.action_button))

        // the filter keeps the reviews of a rating; the same rating again shows them all
        cell(fragment, 0, 1).performClick()
        waitFor { rows(fragment).size == 2 }
        // The chosen chip is shown in brackets, and only the one 4-star review remains.
        assertEquals(listOf("5★ | [4★] | 3★ | 2★ | 1★", "Vera ★★★★ | Good"), rows(fragment))
        // Clicking the same chip again clears the filter, so all four rows return.
        cell(fragment, 0, 1).performClick()
        waitFor { rows(fragment).size == 4 }

        // Child 1 of the first review row is its text; clicking it copies the text and shows a
        // toast.
        cell(fragment, 1, 1).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The review is copied", ShadowToast.getTextOfLatestToast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Great mug", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Child 0 is the author; clicking it starts an ACTION_VIEW intent for the profile of the
        // author's id.
        cell(fragment, 1, 0).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vk.com/id2", opened.dataString)
    }

    @Test
    fun aFailedLoadOffersItsRetryAndACreatedReviewReloadsWithoutTheOffer() {
        val fragment = start(apiHost = "http://127.0.0.1:9")
        // While the load has failed, the placeholder shows and the write button is hidden.
        waitFor { visible(fragment, R.id.placeholder) }
        assertEquals(false, visible(fragment, R.id.action_button))
        // Restore the real host before the placeholder's retry.
        ApiRequest.host = server.url()
        fragment.requireView().findViewById<View>(R.id.placeholder_button).performClick()
        waitFor { rows(fragment).size == 4 }
        assertEquals(false, visible(fragment, R.id.placeholder))

        // the viewer's own review came in: a screen that reports no new review changes nothing
        server.store().add("market_reviews", JSONObject().put("owner_id", -5).put("item_id", 7).put("author_id", 1).put("author_name", "Anna").put("rating", 3).put("text", "Fine"))
        val key = CreateMarketItemReviewResult::class.qualifiedName!!
        // A result with no review id and a false flag: the list keeps four rows although the store
        // already holds the new review, so no reload happened.
        fragment.onActivityResult(111722, Activity.RESULT_OK, Intent().putExtra("create_market_item_result", bundleOf(key to CreateMarketItemReviewResult(null, 0, false))))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, rows(fragment).size)

        // A result with an id, a rating and true triggers the reload, which brings in the stored
        // review.
        fragment.onActivityResult(111722, Activity.RESULT_OK, Intent().putExtra("create_market_item_result", bundleOf(key to CreateMarketItemReviewResult(5, 3, true))))
        waitFor { rows(fragment).size == 5 }
        // The new review is appended after the seeded ones.
        assertEquals("Anna ★★★ | Fine", rows(fragment)[4])
        // who has reviewed the good is not offered to again
        assertEquals(false, visible(fragment, R.id.action_button))
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop"}],
            "market_reviews": [
                {"id": 1, "owner_id": -5, "item_id": 7, "author_id": 2, "author_name": "Boris", "rating": 5, "text": "Great mug"},
                {"id": 2, "owner_id": -5, "item_id": 7, "author_id": 3, "author_name": "Vera", "rating": 4, "text": "Good"},
                {"id": 3, "owner_id": -5, "item_id": 7, "author_id": 4, "author_name": "Gleb", "rating": 5, "text": "Love it"},
                {"id": 4, "owner_id": -5, "item_id": 8, "author_id": 4, "author_name": "Gleb", "rating": 1, "text": "Another good"}
            ]
        }"""
    }
}
