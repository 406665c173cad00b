/*
 * Opens the feed through the router's openFeed, launches the activity that call started, waits for
 * both seeded clips and lays out the page's list. It then takes the view at position 0, finds the
 * single ClipSeekBarView among its direct children and checks the slider's range, its start value
 * and that the tabs fragment reports this same view as its active seek bar. The clip at position 0
 * is the newer one, so its 45-second length, not 30, sets the slider's maximum.
 */
package com.vk.clips.viewer.impl.feed.view

import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.view.list.views.ClipSeekBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipsComponent

/** Each clip of the feed has its seek bar over the clip's length; the feed knows the one of the clip on screen. */
@RunWith(RobolectricTestRunner::class)
class ClipFeedSeekBarTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theClipOnScreenHasItsSeekBarOverItsLength() {
        val app = RuntimeEnvironment.getApplication()
        // openFeed only starts an activity on the application; the next line picks that intent up
        // from the shadow and opens it.
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val tabs = rule.open<ClipsTabsFragment>(shadowOf(app).nextStartedActivity)
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        rule.settle { (page()?.items()?.size ?: 0) == 2 }
        // The list is laid out by hand, since it has no holders to look up until its children are
        // laid out.
        val list = ClipsScreenRule.layOut(page()!!.getRecyclerView()!!)
        rule.settle { list.findViewHolderForAdapterPosition(0) != null }

        val clip = list.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup
        // Only direct children of the clip's view are searched; single() fails the test unless
        // there is exactly one seek bar.
        val seekBar = (0 until clip.childCount).map { clip.getChildAt(it) }.filterIsInstance<ClipSeekBarView>().single()
        // 45 is the duration of clip 2. Dated 1002, it is newer than clip 1 and sits at position
        // 0.
        assertEquals(45f, seekBar.slider.valueTo)
        assertEquals(0f, seekBar.slider.value)
        // assertSame checks identity: the tabs fragment must hold this very view, not an equal
        // one.
        assertSame(seekBar, tabs.activeSeekBar)
    }

    companion object {
        const val SEED = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "clips": [{"id": 1, "owner_id": -5, "title": "first", "date": 1001, "duration": 30},
                      {"id": 2, "owner_id": -5, "title": "second", "date": 1002, "duration": 45}]}"""
    }
}
