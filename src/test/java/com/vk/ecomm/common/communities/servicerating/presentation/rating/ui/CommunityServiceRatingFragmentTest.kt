/*
 * Opens CommunityServiceRatingFragment for a community through its Builder in the rule's activity
 * and checks the rows drawn from SEED on the local ApiServer. Group 5 has a rating with two
 * criteria and a benefits block, group 6 has none, and UserId(0) names no group, so these three
 * ids drive the rated, empty and failed cases. rows() lays out the recycler and reads each child
 * as a TextView; the tests wait on visibility or row text because loading completes on later
 * passes of the main looper.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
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
 * The community service rating, opened through its builder in the messenger's activity: the
 * rating's rows from market.getCommunityServiceRating on the API stand-in, the benefits row that
 * opens the benefit list, the empty screen of an unrated community, a failed load, and the reload
 * when a screen opened for result comes back with a change.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityServiceRatingFragmentTest {
    /**
     * The rule owns the server, the activity, sign-in and closing; start() supplies the seed
     * through serve().
     */
    @get:Rule
    val rule = ClipsScreenRule(seed = null)
    private val server get() = rule.server
    private val activity get() = rule.activity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Seeding comes before sign-in and opening, so the first request already finds SEED.
     */
    private fun start(communityId: UserId): CommunityServiceRatingFragment {
        rule.serve(SEED)
        rule.signIn()
        return rule.open(CommunityServiceRatingFragment.Builder(communityId).createIntent(app))
    }

    /**
     * Laying out on every call lets rows bound since the previous call be read.
     */
    private fun rows(fragment: CommunityServiceRatingFragment): List<String> {
        val recycler = layOut(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    private fun visible(fragment: CommunityServiceRatingFragment, id: Int) =
        fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun ratingShowsItsRowsAndTheBenefitsRowOpensTheBenefitList() {
        val fragment = start(UserId(-5))
        // The recycler takes the skeleton's place once loaded; both are checked.
        waitFor { visible(fragment, R.id.recycler_view) }
        assertEquals(false, visible(fragment, R.id.skeleton_view))
        assertEquals("Service rating", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title.toString())
        val rows = rows(fragment)
        // After the rating header, criteria rows mark done with ✓ and not done with ○, and the
        // benefits row comes last; 4.7 and 12 come straight from SEED.
        assertEquals(listOf("Rating 4.7 · 12 reviews", "✓ Description", "○ Cover", "Benefits"), rows)

        val recycler = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Child 3 is the benefits row.
        recycler.getChildAt(3).performClick()
        var shown: BaseFragment? = null
        // The lambda refreshes shown on every poll and stops once the current fragment is another
        // screen whose view exists.
        waitFor { shown = activity.navigationDelegate.getCurrentFragment(); shown !is CommunityServiceRatingFragment && shown?.view != null }
        // The class is compared by its simple name, as it is not imported here.
        assertEquals("CommunityServiceRatingBenefitListFragment", shown!!.javaClass.simpleName)
    }

    @Test
    fun anUnratedCommunityShowsTheEmptyScreenAndAFailedLoadItsError() {
        val unrated = start(UserId(-6))
        // Community 6 has no service_ratings entry, so a single empty-screen row is expected.
        waitFor { rows(unrated).isNotEmpty() }
        assertEquals(listOf("The community has no service rating yet"), rows(unrated))
        assertEquals(false, visible(unrated, R.id.skeleton_view))
        // Closing lets start() open a fresh screen in the same test.
        rule.close()

        // no community: the API refuses the request, the error is told and shown
        val failed = start(UserId(0))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        val message = ShadowToast.getTextOfLatestToast().toString()
        // The toast is expected to name the group_id parameter of the refused request; message
        // doubles as the assertion's failure text.
        assertTrue(message, message.contains("group_id"))
        waitFor { rows(failed).isNotEmpty() }
        // The same message then becomes the only row of the list.
        assertEquals(listOf(message), rows(failed))
    }

    @Test
    fun aScreenThatComesBackWithAChangeReloadsTheRating() {
        val fragment = start(UserId(-6))
        waitFor { rows(fragment).isNotEmpty() }
        // The rating is stored before any result arrives, so whichever result reloads will fetch
        // it.
        server.store().add(
            "service_ratings",
            JSONObject().put("group_id", 6).put("rating", "3.9").put("reviews_count", 2).put("criteria", JSONArray()),
        )
        // a result without a change, or for another request, keeps what is shown
        fragment.onActivityResult(3901, Activity.RESULT_CANCELED, null)
        fragment.onActivityResult(7, Activity.RESULT_OK, null)
        // Ten idle passes 30 ms apart give any reload time to land before checking that nothing
        // changed.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
        assertEquals(listOf("The community has no service rating yet"), rows(fragment))

        // Request code 3901 with RESULT_OK is the pair that reloads.
        fragment.onActivityResult(3901, Activity.RESULT_OK, null)
        // Waiting for the rating row itself, not just any row, skips past the old empty row still
        // shown.
        waitFor { visible(fragment, R.id.recycler_view) && rows(fragment).size == 1 && rows(fragment)[0].startsWith("Rating") }
        assertEquals(listOf("Rating 3.9 · 2 reviews"), rows(fragment))
    }

    /**
     * Groups 5 and 6 both have is_admin 1; only group 5 has a service rating, 4.7 over 12 reviews,
     * with one criterion done, one not, and one benefit.
     */
    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop", "is_admin": 1}, {"id": 6, "name": "New shop", "is_admin": 1}],
            "service_ratings": [{
                "id": 1, "group_id": 5, "rating": "4.7", "reviews_count": 12,
                "criteria": [
                    {"slug": "activity_community_description", "title": "Description", "is_done": true},
                    {"slug": "activity_community_cover", "title": "Cover", "is_done": false}
                ],
                "benefits": {"title": "Benefits", "items": [
                    {"slug": "badge", "title": "Badge", "description": "From 4.5", "is_archived": false,
                     "popup": {"title": "Badge", "description": "A badge on the page"}}
                ]}
            }]
        }"""
    }
}
