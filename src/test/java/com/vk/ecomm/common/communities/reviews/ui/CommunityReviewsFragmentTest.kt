/*
 * Opens a community's reviews screen through CommunityReviewsFragmentBuilder inside the rule's
 * activity and checks it against the local ApiServer that ClipsScreenRule serves. start() seeds
 * the server, optionally repoints ApiRequest.host, signs in and opens the screen, in that order,
 * so the first request already sees the seed and the session. seed() builds reviews with
 * alternating ratings, so the expected averages can be worked out by hand. list(), rows() and
 * count() read the laid-out RecyclerView, whose first row is the rating header followed by one row
 * per review.
 */
package com.vk.ecomm.common.communities.reviews.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.createreview.CreateCommunityReviewErrorResult
import com.vk.ecomm.common.communities.createreview.CreateCommunityReviewResult
import com.vk.ecomm.common.communities.createreview.CreateCommunityReviewSuccessResult
import com.vk.im.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A community's reviews, opened through their builder in the messenger's activity: the reviews
 * under the community's rating from market.getCommunityReviews on the API stand-in, the next page
 * on scrolling, an author opened, the empty screen (no review offered to an admin), a failed load
 * with its retry, and the review screen's result.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityReviewsFragmentTest {
    /**
     * The rule supplies the server, the activity and the sign-in, open and close steps; the seed
     * JSON reaches it later through serve() in start().
     */
    @get:Rule
    val rule = ClipsScreenRule(seed = null)
    private val server get() = rule.server
    private val activity get() = rule.activity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The community id is given positive and turned into a negative UserId before it reaches the
     * builder; apiHost, when given, replaces ApiRequest.host after the seed is served and before
     * sign-in.
     */
    private fun start(seed: String, communityId: Long, isAdmin: Boolean, apiHost: String? = null): CommunityReviewsFragment {
        rule.serve(seed)
        apiHost?.let { ApiRequest.host = it }
        rule.signIn()
        return rule.open(CommunityReviewsFragment.CommunityReviewsFragmentBuilder(UserId(-communityId), isAdmin, null, null).createIntent(app))
    }

    private fun list(fragment: CommunityReviewsFragment): RecyclerView =
        layOut(fragment.requireView().findViewById<RecyclerView>(R.id.recycler))

    /**
     * Every row is expected to be a plain TextView; a child of another type would fail the cast.
     */
    private fun rows(fragment: CommunityReviewsFragment): List<String> {
        val recycler = list(fragment)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Counts adapter items rather than laid-out children, so rows off screen still count; 0 while
     * no adapter is attached.
     */
    private fun count(fragment: CommunityReviewsFragment) = list(fragment).adapter?.itemCount ?: 0

    private fun visible(fragment: CommunityReviewsFragment, id: Int) =
        fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Review i gets rating 5 when i is odd and 4 when even, all under group 5; groups 5 and 6 both
     * exist, so community 6 loads with no reviews.
     */
    private fun seed(reviews: Int): String {
        val items = JSONArray()
        for (i in 1..reviews) {
            items.put(JSONObject().put("id", i).put("group_id", 5).put("author_id", 100 + i).put("author_name", "Author $i").put("rating", if (i % 2 == 0) 4 else 5).put("text", "Review $i"))
        }
        return JSONObject()
            .put("users", JSONArray().put(JSONObject().put("id", 1).put("first_name", "Anna").put("last_name", "Lebedeva")))
            .put("groups", JSONArray().put(JSONObject().put("id", 5).put("name", "Shop")).put(JSONObject().put("id", 6).put("name", "New shop")))
            .put("community_reviews", items)
            .toString()
    }

    @Test
    fun reviewsShowUnderTheRatingAnAuthorOpensAndTheNextPageLoads() {
        val fragment = start(seed(25), 5, isAdmin = false)
        // 21 is the header plus a first page of 20 of the 25 reviews.
        waitFor { count(fragment) == 21 }
        val rows = rows(fragment)
        // 13 fives and 12 fours average 113 / 25 = 4.52, shown as 4.5.
        assertEquals("Rating 4.5 · 25 reviews", rows[0])
        assertEquals("Author 1 ★★★★★\nReview 1", rows[1])
        assertEquals("Author 2 ★★★★\nReview 2", rows[2])
        assertTrue(visible(fragment, R.id.add_review_button))
        assertEquals(false, visible(fragment, R.id.placeholder_scroll))

        // Row 1 is Author 1's review; its author_id 101 yields the profile link checked below.
        list(fragment).getChildAt(1).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://vk.com/id101", opened.dataString)

        // scrolling to the end loads the other 5
        list(fragment).scrollBy(0, 100_000)
        // 26 is the header plus all 25 reviews once the second page of 5 is added.
        waitFor { count(fragment) == 26 }
        assertEquals(26, count(fragment))
    }

    @Test
    fun noReviewsShowTheEmptyScreenAndAFailedLoadItsRetry() {
        val empty = start(seed(0), 6, isAdmin = true)
        // Community 6 has no reviews in the seed, so the empty container is expected instead of
        // the list.
        waitFor { visible(empty, R.id.empty_container) }
        assertEquals("No reviews yet", empty.requireView().findViewById<TextView>(R.id.empty_title).text.toString())
        // an admin reviews not their own community; there is no rating to tell yet
        assertEquals(false, visible(empty, R.id.empty_action))
        assertEquals(false, visible(empty, R.id.empty_subtitle))
        // Closing the first screen lets start() open a second one within the same test.
        rule.close()

        // Pointing the API at this host makes the first load fail, which the error container then
        // shows.
        val failed = start(seed(3), 5, isAdmin = false, apiHost = "http://127.0.0.1:9")
        waitFor { visible(failed, R.id.error_container) }
        assertEquals(false, visible(failed, R.id.empty_container))
        // Restoring the server's URL before pressing retry lets the retried request reach the
        // seeded server.
        ApiRequest.host = server.url()
        failed.requireView().findViewById<View>(R.id.error_button).performClick()
        waitFor { count(failed) == 4 }
        assertEquals(false, visible(failed, R.id.placeholder_scroll))
        // Ratings 5, 4 and 5 average 14 / 3 ≈ 4.67, shown as 4.7; the 4 rows are the header and
        // three reviews.
        assertEquals("Rating 4.7 · 3 reviews", rows(failed)[0])
    }

    @Test
    fun theReviewScreensResultReloadsAndTellsOrShowsItsError() {
        val fragment = start(seed(1), 5, isAdmin = false)
        waitFor { count(fragment) == 2 }
        // The result Bundle is keyed by the result class's qualified name and sent under the
        // create_community_review_result request key.
        val key = CreateCommunityReviewResult::class.qualifiedName!!
        activity.supportFragmentManager.setFragmentResult(
            "create_community_review_result",
            bundleOf(key to CreateCommunityReviewResult(CreateCommunityReviewErrorResult("Too short"), null, null)),
        )
        // An error result is shown as a toast carrying its message.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Too short", ShadowToast.getTextOfLatestToast())

        // The review is stored before the success result, so the reload that result triggers
        // fetches two reviews.
        server.store().add("community_reviews", JSONObject().put("group_id", 5).put("author_id", 1).put("author_name", "Anna").put("rating", 3).put("text", "Fine"))
        activity.supportFragmentManager.setFragmentResult(
            "create_community_review_result",
            bundleOf(key to CreateCommunityReviewResult(null, CreateCommunityReviewSuccessResult("Thank you", "The review is published"), null)),
        )
        waitFor { count(fragment) == 3 }
        // The seeded 5 and the added 3 average to 4.0 over 2 reviews.
        assertEquals("Rating 4.0 · 2 reviews", rows(fragment)[0])
        // The success result also shows a fragment tagged community_review_added, found by that
        // tag.
        waitFor { activity.supportFragmentManager.findFragmentByTag("community_review_added") != null }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("community_review_added") != null)
    }
}
