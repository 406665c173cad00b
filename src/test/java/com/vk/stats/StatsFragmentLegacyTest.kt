/*
 * Checks the community stats screen. The intent from StatsFragmentBuilder opens
 * StatsFragmentLegacy through the rule, which loads the stats page into its WebView with the
 * source as the from query parameter and keeps section and position in the fragment arguments. It
 * also checks the chart labels of LabelsFormat.
 */
package com.vk.stats

import android.net.Uri
import android.webkit.WebView
import com.vk.clips.ClipsScreenRule
import com.vk.webapp.VkUiFragment
import navigation.FragmentArgKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The community stats screen opens through its builder on the stats page of the VK UI host. */
@RunWith(RobolectricTestRunner::class)
class StatsFragmentLegacyTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The loaded URL's host comes from this value, which the first test checks.
        VkUiFragment.host = "127.0.0.1"
    }

    /**
     * The builder's intent is built against the application and passed to the rule, which returns
     * the opened fragment.
     */
    private fun open(builder: StatsFragmentLegacy.StatsFragmentBuilder): StatsFragmentLegacy = rule.open(builder.createIntent(app))

    @Test
    fun statsPageOpensWithItsSourceAndSection() {
        val fragment = open(StatsFragmentLegacy.StatsFragmentBuilder("community_menu").withSection(2).withPosition(5))
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("127.0.0.1", url.host)
        assertEquals("/stats", url.path)
        assertEquals("community_menu", url.getQueryParameter("from"))
        assertEquals(2, fragment.requireArguments().getInt(FragmentArgKeys.SECTION))
        assertEquals(5, fragment.requireArguments().getInt(FragmentArgKeys.POSITION))
    }

    @Test
    fun noSourceLeavesTheFromParameterOut() {
        val fragment = open(StatsFragmentLegacy.StatsFragmentBuilder(null))
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertNull(url.getQueryParameter("from"))
        assertEquals("/stats", url.path)
    }

    @Test
    fun chartLabelsTruncateAndKeepCountsAboveIntRange() {
        val format = LabelsFormat()
        // 1.9 becomes 1, so the fraction is cut off rather than rounded; 3,000,000,000 is past
        // Int's largest value of 2,147,483,647 yet still comes out as 3000M.
        assertEquals("1", format.format(1.9, StringBuffer(), java.text.FieldPosition(0)).toString())
        assertEquals("15K", format.format(15_400L))
        assertEquals("3000M", format.format(3_000_000_000L))
    }
}
