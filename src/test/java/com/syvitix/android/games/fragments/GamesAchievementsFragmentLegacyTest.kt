/*
 * Checks the achievements screen's builder. Its intent, opened through the rule, gives a WebView
 * fragment that loads the achievements mini app's page on the host set in setUp and carries that
 * app's id in its arguments. An address passed to the builder is kept in its argument bundle as
 * given.
 */
package com.syvitix.android.games.fragments

import android.net.Uri
import android.webkit.WebView
import com.vk.clips.ClipsScreenRule
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The games achievements screen opens through its builder on the achievements app's page. */
@RunWith(RobolectricTestRunner::class)
class GamesAchievementsFragmentLegacyTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Set before each test, so the loaded page's host is the loopback address checked below.
        VkUiFragment.host = "127.0.0.1"
    }

    private fun open(args: GamesAchievementsFragmentLegacy.AchievementsArgs): GamesAchievementsFragmentLegacy = rule.open(args.createIntent(app))

    @Test
    fun withoutAnAddressTheAchievementsAppsPageOpensAndAGivenAddressIsKept() {
        val fragment = open(GamesAchievementsFragmentLegacy.AchievementsArgs(null))
        // The fragment's root view is the WebView, and its shadow records the last URL it was
        // asked to load.
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("127.0.0.1", url.host)
        // The path is the mini app's own path with a leading slash.
        assertEquals("/" + InternalMiniAppIds.APP_ID_ACHIVEMENTS.getPath(), url.path)
        assertEquals(InternalMiniAppIds.APP_ID_ACHIVEMENTS.id, fragment.requireArguments().getLong(VkUiFragment.KEY_APP_ID))

        // Only the argument bundle is checked for a given address; no second fragment is opened.
        val given = GamesAchievementsFragmentLegacy.AchievementsArgs("https://127.0.0.1/app11#games")
        assertEquals("https://127.0.0.1/app11#games", given.args.getString(VkUiFragment.KEY_URL))
    }
}
