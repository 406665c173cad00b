/*
 * Opens the clips tabs screen from a Navigator intent with one TopVideo tab and waits for its
 * single page to list the one seeded clip. It keeps the page and the pager, checks that the page
 * has a controller, and then detaches the tabs fragment at once. Detaching destroys a fragment's
 * view but keeps the fragment, so the test checks what is released with the view: the page's
 * controller and the pager's adapter.
 */
package com.vk.clips.viewer.impl.feed.view

import com.vk.clips.ClipsScreenRule
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.navigation.Navigator
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ClipsComponent

/** The clips feed lets go of its pager's pages, and of the players in them, when its view goes. */
@RunWith(RobolectricTestRunner::class)
class ClipsTabsReleaseTest {
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "clips": [{"id": 1, "owner_id": -5, "title": "clip 1", "date": 1001}]}""",
        signedIn = 1,
    )

    @Test
    fun theFeedsPagesGoWithItsView() {
        val intent = Navigator(ClipsComponent.get().feedScreen!!).apply {
            args.putSerializable(ClipsComponent.KEY_TABS, arrayListOf<ClipFeedTab>(ClipFeedTab.TopVideo))
        }.createIntent(RuntimeEnvironment.getApplication())
        val tabs = rule.open<ClipsTabsFragment>(intent)
        fun pages() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>()
        // The wait holds until the first page exists and lists exactly the one seeded clip.
        rule.settle { pages().firstOrNull()?.items()?.size == 1 }
        val page = pages().single()
        // The pager is kept in a local, so its adapter can be checked after the view is gone.
        val pager = tabs.pager!!
        assertTrue(page.controller() != null)

        // commitNow applies the detach before returning, rather than on a later pass of the
        // looper.
        rule.activity.supportFragmentManager.beginTransaction().detach(tabs).commitNow()
        rule.settle { page.controller() == null }

        // The wait's condition is checked again as an assertion, so the test fails if the
        // controller is still held.
        assertNull(page.controller())
        assertNull(pager.adapter)
    }
}
