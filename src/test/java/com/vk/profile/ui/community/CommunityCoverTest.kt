/*
 * Opens community pages through ProfileRouter and checks how the cover is drawn for three groups
 * in SEED: a live cover paged from stories, a static image behind the list, and no cover at all.
 * Each test turns the router's started intent into a CommunityFragment through ClipsScreenRule. It
 * then polls with rule.settle until the page has loaded, and only after that reads the views and
 * the fragment's coverModel and parallax state.
 */
package com.vk.profile.ui.community

import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.dto.common.id.UserId
import com.vk.profile.community.impl.ui.view.ProfileUsableRecyclerPaginatedView
import com.vk.profile.ui.cover.CoverViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.R
import router.ProfileRouteOptions
import router.ProfileRouter
import java.time.Duration

/**
 * A community's cover on its page: the live cover's photos paged through in the header, the
 * cover image behind the list, and the plain header of a community without a cover.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCoverTest {
    /**
     * Fills the server from SEED and signs in as user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Communities are opened with negated ids, so group 20 becomes UserId(-20). The router must
     * start an activity, since its intent is read back from the shadow application.
     */
    private fun openCommunity(id: Long): CommunityFragment {
        val app = RuntimeEnvironment.getApplication()
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options())
        return rule.open<CommunityFragment>(shadowOf(app).nextStartedActivity)
    }

    /**
     * Null when the view is not found in the laid-out hierarchy.
     */
    private fun header(fragment: CommunityFragment): View? = layOut(fragment.requireView()).findViewById(R.id.community_live_cover)

    private fun list(fragment: CommunityFragment): ProfileUsableRecyclerPaginatedView =
        fragment.requireView().findViewById(R.id.list)

    @Test
    fun theLiveCoverPagesThroughItsPhotosInTheHeader() {
        val fragment = openCommunity(20)
        // Waits until the header is visible and the cover model holds its pager, since the
        // assertions read both.
        rule.settle { header(fragment)?.visibility == View.VISIBLE && fragment.coverModel?.viewPager != null }
        val pager = layOut(fragment.requireView()).findViewById<CoverViewPager>(R.id.community_cover_pager)

        // Group 20's live cover lists only stories 301 and 302, so story 303 is not paged even
        // though -20 owns it.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(URL_1, pager.getCurrentViewItem()!!.imageView.tag)
        assertEquals(listOf(301, 302), fragment.coverModel!!.covers.map { it.entry.id })

        // Advances the main looper's clock by six seconds, after which the pager is expected to be
        // on its second photo; the view is laid out again before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        layOut(fragment.requireView())

        assertEquals(URL_2, pager.getCurrentViewItem()!!.imageView.tag)
    }

    @Test
    fun aStaticCoverShowsBehindTheListWithoutThePager() {
        val fragment = openCommunity(21)
        rule.settle { ClipsScreenRule.shownTexts(layOut(fragment.requireView())).contains("Painters") }

        // Group 21 has a static cover, so the live-cover header stays gone and coverModel is null.
        assertEquals(View.GONE, header(fragment)!!.visibility)
        assertEquals(View.VISIBLE, list(fragment).imagesFrameLayout!!.visibility)
        // Of the two cover images, 795×265 and 1590×530, the 795-wide one is expected on the image
        // view.
        assertEquals("http://cover/795.jpg", list(fragment).coverImageView!!.tag)
        assertNull(fragment.coverModel)
    }

    @Test
    fun theToolbarFadesInAsTheCoverScrollsAway() {
        val fragment = openCommunity(21)
        // A layout 300 pixels high with ten posts on group 21's wall leaves room to scroll;
        // waiting for "Painting 10" makes sure the posts have loaded.
        rule.settle { ClipsScreenRule.shownTexts(layOut(fragment.requireView(), 1080, 300)).contains("Painting 10") }
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.toolbar)
        val recycler = list(fragment).recyclerView
        // Resets the parallax header first, so the toolbar starts fully transparent at alpha 0.
        fragment.parallax!!.resetHeaderState()
        assertEquals(0, toolbar.background.alpha)

        // Scrolling by 200 pixels is expected to fade the toolbar fully in, to alpha 255.
        recycler.scrollBy(0, 200)

        assertEquals(255, toolbar.background.alpha)
    }

    @Test
    fun withoutACoverThePlainHeaderShows() {
        val fragment = openCommunity(22)
        // Waits on both the name and hasParallax being false, the state that the assertions check.
        rule.settle { ClipsScreenRule.shownTexts(layOut(fragment.requireView())).contains("Readers") && fragment.parallax?.hasParallax == false }

        assertEquals(View.GONE, header(fragment)!!.visibility)
        // Group 22 has neither a cover nor a live cover, so the image frame behind the list is
        // gone as well.
        assertEquals(View.GONE, list(fragment).imagesFrameLayout!!.visibility)
        assertTrue(fragment.parallax!!.hasParallax.not())
    }

    companion object {
        const val URL_1 = "http://cover/301.jpg"
        const val URL_2 = "http://cover/302.jpg"
        /**
         * The story photo URLs are filled in from URL_1 and URL_2 by string templates, so the seed
         * and the assertions share them. All ten posts belong to group 21, and story 303 is left
         * out of group 20's story_ids.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "groups": [
                {"id": 20, "name": "Sailors", "members_count": 5,
                 "live_covers": {"is_enabled": true, "story_ids": ["-20_301", "-20_302"]}},
                {"id": 21, "name": "Painters", "members_count": 2,
                 "cover": {"enabled": 1, "images": [{"url": "http://cover/795.jpg", "width": 795, "height": 265},
                                                    {"url": "http://cover/1590.jpg", "width": 1590, "height": 530}]}},
                {"id": 22, "name": "Readers", "members_count": 1}
            ],
            "posts": [
                {"id": 1, "owner_id": -21, "from_id": -21, "date": 1700000001, "text": "Painting 1"},
                {"id": 2, "owner_id": -21, "from_id": -21, "date": 1700000002, "text": "Painting 2"},
                {"id": 3, "owner_id": -21, "from_id": -21, "date": 1700000003, "text": "Painting 3"},
                {"id": 4, "owner_id": -21, "from_id": -21, "date": 1700000004, "text": "Painting 4"},
                {"id": 5, "owner_id": -21, "from_id": -21, "date": 1700000005, "text": "Painting 5"},
                {"id": 6, "owner_id": -21, "from_id": -21, "date": 1700000006, "text": "Painting 6"},
                {"id": 7, "owner_id": -21, "from_id": -21, "date": 1700000007, "text": "Painting 7"},
                {"id": 8, "owner_id": -21, "from_id": -21, "date": 1700000008, "text": "Painting 8"},
                {"id": 9, "owner_id": -21, "from_id": -21, "date": 1700000009, "text": "Painting 9"},
                {"id": 10, "owner_id": -21, "from_id": -21, "date": 1700000010, "text": "Painting 10"}
            ],
            "stories": [
                {"id": 301, "owner_id": -20, "type": "photo", "date": 1700000000,
                 "photo": {"id": 1, "owner_id": -20, "sizes": [{"url": "$URL_1", "width": 1080, "height": 1920}]}},
                {"id": 302, "owner_id": -20, "type": "photo", "date": 1700000100,
                 "photo": {"id": 2, "owner_id": -20, "sizes": [{"url": "$URL_2", "width": 1080, "height": 1920}]}},
                {"id": 303, "owner_id": -20, "type": "photo", "date": 1700000200,
                 "photo": {"id": 3, "owner_id": -20, "sizes": [{"url": "http://cover/303.jpg", "width": 1080, "height": 1920}]}}
            ]
        }"""
    }
}
