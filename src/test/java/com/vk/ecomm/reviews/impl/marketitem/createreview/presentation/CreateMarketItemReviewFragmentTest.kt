/*
 * Robolectric tests of CreateMarketItemReviewFragment, opened through ClipsScreenRule with a seed
 * of one group, two goods and two reviews, signed in as user 1. The first test starts from
 * MarketItemReviewsFragment and captures the intent it starts for a result. It opens the review
 * screen with that intent, rates by a touch on the rating view, fills three inputs and submits. It
 * then hands the finished activity's result back to the reviews activity and checks the reload.
 * The second test fails the first load on purpose, retries it, gets a refusal because user 1
 * already reviewed good 8, and walks the back-press dialog. Both read the result as a
 * CreateMarketItemReviewResult parcelable inside the "create_market_item_result" bundle.
 */
package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.views.DynamicRatingView
import com.vk.ecomm.reviews.api.model.CreateMarketItemReviewArguments
import com.vk.ecomm.reviews.api.model.MarketItemReviewsArguments
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.MarketItemReviewsFragment
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Writing a review of a good: opened from the good's reviews by their button, it shows the good
 * and its seller (market.getById, groups.getById), takes a rating and the texts, sends them
 * (market.addReview on the API stand-in) and hands the review back, which reloads the reviews;
 * a refused review, a failed load with its retry and leaving a written review.
 */
@RunWith(RobolectricTestRunner::class)
class CreateMarketItemReviewFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun text(fragment: CreateMarketItemReviewFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun visible(fragment: androidx.fragment.app.Fragment, id: Int) =
        fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Lays the view out first so the rating view has a width, then touches the middle of the
     * wanted star. For 4 stars, x = width × 3.5 / 5, which is 70% of the width.
     */
    private fun rate(fragment: CreateMarketItemReviewFragment, stars: Int) {
        layOut(fragment.requireView())
        val rating = fragment.requireView().findViewById<DynamicRatingView>(R.id.market_item_reviews_review_activated_rating_view)
        rating.handleTouch(rating.width * (stars - 0.5f) / 5, false)
    }

    /**
     * Sets the text directly, without simulated key events.
     */
    private fun type(fragment: CreateMarketItemReviewFragment, id: Int, value: String) {
        fragment.requireView().findViewById<EditText>(id).setText(value)
    }

    /**
     * Both seeded goods share one title, so this check holds for either test's good.
     */
    private fun shownProduct(fragment: CreateMarketItemReviewFragment) =
        visible(fragment, R.id.market_item_reviews_content_layout) && text(fragment, R.id.market_item_reviews_review_educategory_tv) == "Mug"

    @Test
    fun aReviewWrittenFromTheReviewsIsSentAndReloadsThem() {
        // Opens the reviews of good 7, whose only seeded review is by another user, so the
        // signed-in user is offered to write one.
        val reviews = rule.open<MarketItemReviewsFragment>(
            MarketItemReviewsFragment.Builder(MarketItemReviewsArguments(UserId(-5), 7, "Mug", null)).createIntent(app)
        )
        waitFor { visible(reviews, R.id.action_button) }
        // Kept so that, after the review screen is opened, the result can be delivered to this
        // activity and its shadow queried.
        val reviewsActivity = rule.activity
        reviews.requireView().findViewById<View>(R.id.action_button).performClick()
        // The action button starts the review screen for a result; wait until that start is
        // recorded.
        waitFor { shadowOf(reviewsActivity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(reviewsActivity).nextStartedActivityForResult

        val fragment = rule.open<CreateMarketItemReviewFragment>(started.intent)
        waitFor { shownProduct(fragment) }
        assertEquals("Seller: Shop", text(fragment, R.id.market_item_reviews_review_author_name_iv))
        // The form stays hidden until a rating is given.
        assertFalse(visible(fragment, R.id.market_item_reviews_form_layout))

        rate(fragment, 4)
        assertTrue(visible(fragment, R.id.market_item_reviews_form_layout))
        type(fragment, R.id.market_item_reviews_advantages_input, "Holds heat")
        type(fragment, R.id.market_item_reviews_disadvantages_input, "Heavy")
        type(fragment, R.id.market_item_reviews_comment_input, "Good mug")
        fragment.requireView().findViewById<View>(R.id.market_item_reviews_review_submit_button).performClick()
        waitFor { visible(fragment, R.id.market_item_reviews_success_layout) }
        assertEquals("Your review is published", text(fragment, R.id.market_item_reviews_success_description_tv))

        // The last stored review is the one this submit added.
        val sent = rule.server.store().all("market_reviews").last()
        // The author is the signed-in user, and the rating is the 4 given by the touch above.
        assertEquals(listOf(1L, 4, "Holds heat", "Heavy", "Good mug"), listOf(sent.getLong("author_id"), sent.getInt("rating"), sent.getString("pros"), sent.getString("cons"), sent.getString("text")))

        val createActivity = fragment.requireActivity()
        fragment.requireView().findViewById<View>(R.id.market_item_reviews_success_action_tv).performClick()
        // The success screen's action finishes the activity with its result.
        waitFor { createActivity.isFinishing }
        val result = shadowOf(createActivity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(createActivity).resultCode)
        val created = result.getBundleExtra("create_market_item_result")!!
            .getParcelable<CreateMarketItemReviewResult>(CreateMarketItemReviewResult::class.qualifiedName)!!
        // The handed-back result carries the stored review's id, the rating and isPublished true.
        assertEquals(listOf(sent.getLong("id"), 4L, true), listOf(created.reviewId, created.rating.toLong(), created.isPublished))

        // the result comes back to the reviews through the request they opened the screen with
        shadowOf(reviewsActivity).receiveResult(started.intent, Activity.RESULT_OK, result)
        val list = reviews.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Good 7 had one seeded review; after the reload the list holds the new one too.
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals(3, list.adapter!!.itemCount)
        // The viewer has now reviewed the good, so the offer to write one is gone.
        assertFalse(visible(reviews, R.id.action_button))
    }

    @Test
    fun aFailedLoadRetriesARefusedReviewStaysAndLeavingAsksFirst() {
        // Set before opening, so the first market.getById fails and the error state shows.
        ApiRequest.host = "http://127.0.0.1:9"
        val fragment = rule.open<CreateMarketItemReviewFragment>(
            CreateMarketItemReviewFragment.FragmentBuilder(CreateMarketItemReviewArguments(UserId(-5), 8)).createIntent(app)
        )
        waitFor { visible(fragment, R.id.market_item_reviews_submit_layout) }
        assertEquals("Could not load the product", text(fragment, R.id.market_item_reviews_create_top_actions_description_tv))
        // Restore the real host before the retry so the retry succeeds.
        ApiRequest.host = rule.server.url()
        // In the error state this top-action view runs the retry.
        fragment.requireView().findViewById<View>(R.id.market_item_reviews_create_top_actions_cancel_tv).performClick()
        waitFor { visible(fragment, R.id.market_item_reviews_content_layout) }
        assertFalse(visible(fragment, R.id.market_item_reviews_submit_layout))

        // the viewer reviewed this good already: the refusal is told and the form stays
        rate(fragment, 2)
        fragment.requireView().findViewById<View>(R.id.market_item_reviews_review_submit_button).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Access denied: the item is already reviewed", ShadowToast.getTextOfLatestToast())
        assertFalse(visible(fragment, R.id.market_item_reviews_success_layout))
        // The store still holds only user 1's seeded review of good 8; the refused submit added
        // nothing.
        assertEquals(1, rule.server.store().all("market_reviews").count { it.getLong("item_id") == 8L })

        // leaving with a rating given asks first; keeping on writing stays
        assertTrue(fragment.onBackPressed())
        // Idle for 200 ms so the dialog gets time to show before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button keeps the user writing, so the activity must not be finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fragment.requireActivity().isFinishing)
        // A second back press asks again; the dialog shows once more.
        fragment.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Taken before the positive click because the fragment may no longer reach its activity
        // once the activity finishes.
        val activity = fragment.requireActivity()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The positive button leaves, finishing the activity with a result.
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent.getBundleExtra("create_market_item_result")!!
            .getParcelable<CreateMarketItemReviewResult>(CreateMarketItemReviewResult::class.qualifiedName)!!
        // Leaving without sending reports that no review was created.
        assertFalse(result.isReviewCreated)
    }

    companion object {
        /**
         * Good 8's seeded review by user 1 is what makes the server refuse a second review; good
         * 7's review is by another user, so good 7 can be reviewed.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop"}],
            "market": [
                {"id": 7, "owner_id": -5, "title": "Mug"},
                {"id": 8, "owner_id": -5, "title": "Mug"}
            ],
            "market_reviews": [
                {"id": 1, "owner_id": -5, "item_id": 7, "author_id": 2, "author_name": "Boris", "rating": 5, "text": "Great mug"},
                {"id": 2, "owner_id": -5, "item_id": 8, "author_id": 1, "author_name": "Anna", "rating": 3, "text": "Fine"}
            ]
        }"""
    }
}
