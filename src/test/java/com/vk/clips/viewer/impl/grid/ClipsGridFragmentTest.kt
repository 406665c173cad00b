/*
 * Opens ClipsGridFragment through ClipsScreenRule, which seeds the API with SEED and signs in user
 * 1, using the intent from ClipsGridFragment.Builder. The first test waits for the grid to load,
 * lays out the list and taps the second cell. It then checks that the feed opens on the owner's
 * profile tab at that position. The second test checks that the record button is absent when
 * posting is not allowed.
 */
package com.vk.clips.viewer.impl.grid

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.shortvideo.ClipGridParams
import com.vk.dto.shortvideo.ClipsAuthor
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An owner's clips grid, opened through the builder of the profile's "clips" section. */
@RunWith(RobolectricTestRunner::class)
class ClipsGridFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * canPost decides whether the grid has a record button at all.
     */
    private fun open(params: ClipGridParams, canPost: Boolean): ClipsGridFragment =
        rule.open(ClipsGridFragment.Builder(params).setCanPost(canPost).createIntent(RuntimeEnvironment.getApplication()))

    @Test
    fun theOwnersClipsAreGriddedAndATapPlaysThemInTheFeedFromTheOneTapped() {
        val grid = open(ClipGridParams.Data.Profile(ClipsAuthor(UserId(-5), null, null, true)), canPost = true)
        rule.settle { grid.adapter().itemCount == 2 }
        // Only group 5's two clips are listed, newest first: pie (date 200) before soup (date
        // 100). Clip 3 belongs to user 1 and is left out.
        assertEquals(listOf("pie", "soup"), grid.adapter().items.map { it.clip().title })
        assertEquals(View.VISIBLE, grid.requireView().findViewById<View>(R.id.clips_grid_record).visibility)

        // The list gets a size so view holders exist before a cell is tapped.
        val list = ClipsScreenRule.layOut((grid.view as ViewGroup).getChildAt(0) as RecyclerView)
        rule.settle { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val activity = rule.activity
        rule.settle { activity.current() is ClipsTabsFragment }
        val feed = activity.current() as ClipsTabsFragment
        assertEquals(listOf<ClipFeedTab>(ClipFeedTab.Profile(UserId(-5))), feed.tabs.map { it.tab })
        // Position 1 is soup, the tapped cell, and the feed starts there.
        assertEquals(1, feed.initialData!!.fromPosition)
    }

    @Test
    fun aViewerWhoMayNotPostGetsNoRecordButton() {
        val grid = open(ClipGridParams.OnlyId.Profile(UserId(-5)), canPost = false)
        rule.settle { grid.adapter().itemCount == 2 }
        // findViewById returns null, so the button is not in the view tree at all rather than
        // merely hidden.
        assertNull(grid.requireView().findViewById<View>(R.id.clips_grid_record))
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Cooks Club"}],
            "clips": [
                {"id": 1, "owner_id": -5, "title": "soup", "date": 100},
                {"id": 2, "owner_id": -5, "title": "pie", "date": 200},
                {"id": 3, "owner_id": 1, "title": "Anna's clip", "date": 300}
            ]
        }"""
    }
}
