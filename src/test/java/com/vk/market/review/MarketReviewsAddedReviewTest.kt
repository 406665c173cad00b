/*
 * Checks that a review sent from the review form can be read back on the good's reviews screen.
 * Through ClipsScreenRule, with user 1 signed in, the test opens the form for good 10 of owner -5,
 * gives a rating by touch, types a comment, submits and waits for the success layout. It then
 * opens MarketReviewsFragment for a Good with the same id and owner and waits until the comment
 * appears among the texts shown.
 */
package com.vk.market.review

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.Good
import com.vk.dto.common.Price
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.views.DynamicRatingView
import com.vk.ecomm.reviews.api.model.CreateMarketItemReviewArguments
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.CreateMarketItemReviewFragment
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A review written in the review form (market.addReview on the stand-in) shows in the good's older reviews list. */
@RunWith(RobolectricTestRunner::class)
class MarketReviewsAddedReviewTest {
    /**
     * The rule serves SEED and signs in user 1 before each test.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aReviewWrittenInTheFormIsListed() {
        val form = rule.open<CreateMarketItemReviewFragment>(
            CreateMarketItemReviewFragment.FragmentBuilder(CreateMarketItemReviewArguments(UserId(-5), 10)).createIntent(app)
        )
        // The form's content must be visible before its rating and comment views are used.
        waitFor { form.requireView().findViewById<View>(R.id.market_item_reviews_content_layout).visibility == View.VISIBLE }
        // layOut gives the rating view a real width. The touch lands at nine tenths of it; with a
        // width of 1000 px that is x = 900, inside the last fifth.
        val rating = layOut(form.requireView()).findViewById<DynamicRatingView>(R.id.market_item_reviews_review_activated_rating_view)
        rating.handleTouch(rating.width * 4.5f / 5, false)
        form.requireView().findViewById<EditText>(R.id.market_item_reviews_comment_input).setText("Keeps tea hot")
        form.requireView().findViewById<View>(R.id.market_item_reviews_review_submit_button).performClick()
        // The success layout appears only after the submit has been answered.
        waitFor { form.requireView().findViewById<View>(R.id.market_item_reviews_success_layout).visibility == View.VISIBLE }

        // Same id (10) and owner (-5) as the form's arguments, so the reviews screen asks for the
        // same item's reviews.
        val good = Good(10, UserId(-5), "Teapot", null, Price(90000, 0, 643, "RUB", "900 ₽", null), null, 0, false, null)
        val reviews = rule.open<MarketReviewsFragment>(MarketReviewsFragment.Builder(good, null).createIntent(app))
        // The paginated list is the container's first child.
        val list = reviews.requireView().findViewById<ViewGroup>(R.id.market_reviews_list_container).getChildAt(0) as RecyclerPaginatedView
        // Lays the list out again on every call, so texts() reflects rows bound since the last
        // call.
        val texts = { shownTexts(layOut(list.recyclerView)) }
        waitFor { "Keeps tea hot" in texts() }
        // The new review shows the signed-in user's first name as its author.
        assertTrue(texts().containsAll(listOf("Anna", "Keeps tea hot")))
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop"}],
            "market": [{"id": 10, "owner_id": -5, "title": "Teapot"}]
        }"""
    }
}
