/*
 * Checks that a custom-feed catalog holder, given a host fragment's child fragment manager and a
 * block, puts a news feed fragment for the block's feed id into that manager when its view is
 * created. It also checks that the holder takes the fragment out again when its view is destroyed.
 * A simple classifieds catalog opened through the rule serves as host, and the holder's view is
 * added to the host's root view. Each step waits with waitFor before asserting.
 */
package com.vk.ecomm.classified.impl.catalog.common

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.discover.NewsfeedCustomFragment
import com.vk.dto.common.id.UserId
import com.vk.ecomm.classified.impl.catalog.simple.ClassifiedsCatalogSimpleFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A custom feed block in a catalog: its holder shows the news feed screen of the block's feed id in its place. */
@RunWith(RobolectricTestRunner::class)
class CustomFeedVhTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    @Test
    fun theHolderShowsTheFeedScreenOfTheBlocksFeed() {
        val host = rule.open<ClassifiedsCatalogSimpleFragment>(ClassifiedsCatalogSimpleFragment.Builder().query("x").createIntent(RuntimeEnvironment.getApplication()))
        // Of the block's arguments, "cars" is the one the test expects to find later as the feed
        // fragment's "feed_id" argument.
        val block = UIBlockCustomFeed("b1", CatalogViewType.LIST, CatalogDataType.UNKNOWN, null, UserId.DEFAULT, emptyList(), null, null, "cars", "Cars")
        val holder = CustomFeedVh(host.childFragmentManager, block)
        val root = host.requireView() as ViewGroup
        root.addView(holder.createView(LayoutInflater.from(host.requireContext()), root, null))

        waitFor { host.childFragmentManager.fragments.any { it is NewsfeedCustomFragment } }
        // single also fails if the holder added more than one feed fragment, so this checks there
        // is exactly one.
        val feed = host.childFragmentManager.fragments.single { it is NewsfeedCustomFragment }
        assertEquals("cars", feed.requireArguments().getString("feed_id"))

        // After onDestroyView, no feed fragment may remain in the host's child fragment manager.
        holder.onDestroyView()
        waitFor { host.childFragmentManager.fragments.none { it is NewsfeedCustomFragment } }
        assertEquals(0, host.childFragmentManager.fragments.count { it is NewsfeedCustomFragment })
    }
}
