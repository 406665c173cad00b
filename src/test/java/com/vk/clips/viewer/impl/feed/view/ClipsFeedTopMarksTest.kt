/*
 * Opens the feed through the router with a list of seen clip ids, 12 and 10, beside the TopVideo
 * tab, and waits until at least ten clips are listed. Of the twelve seeded clips, listed newest
 * first, the first page must leave out exactly 12 and 10. The page must have recorded
 * timeToFirstClips, and the tabs fragment must have no marks left pending to hand out.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.ClipsScreenRule
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipsComponent

/** The clips feed opened with the clips already seen: its top tab leaves them out, and its opening is measured. */
@RunWith(RobolectricTestRunner::class)
class ClipsFeedTopMarksTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theTopTabLeavesOutTheSeenClipsOnceAndMeasuresItsFirstClips() {
        val app = RuntimeEnvironment.getApplication()
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class, listOf(12, 10))
        val tabs = rule.open<ClipsTabsFragment>(shadowOf(app).nextStartedActivity)
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // Ten clips are left once 12 and 10 are removed, hence the wait for at least 10.
        rule.settle { (page()?.items()?.size ?: 0) >= 10 }

        // substringAfter('_') strips the "-5_" owner part. Newest first without 12 and 10, the
        // list reads 11, 9, 8, down to 1, ten ids.
        assertEquals(listOf(11) + (9 downTo 1), page()!!.items().map { it.id().substringAfter('_').toInt() })
        assertNotNull(page()!!.timeToFirstClips)
        // null shows that the seen ids are no longer pending in the tabs fragment after the page
        // has loaded.
        assertNull(tabs.takePendingTopMarks())
    }

    companion object {
        /**
         * A val rather than a const, because joinToString builds the string at run time and a
         * const needs a compile-time constant.
         */
        val SEED = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "clips": [${(1..12).joinToString(",") { """{"id": $it, "owner_id": -5, "title": "clip $it", "date": ${1000 + it}}""" }}]}"""
    }
}
