/*
 * Opens the top clips feed through ClipsScreenRule over six seeded clips, then calls checkTooltip
 * and onTooltipShown on its page with clips picked by title. Toggles are saved with FeatureManager
 * before or after the feed opens, and ClipsBridge's tooltip prefs record a tooltip shown once in
 * all. The seeded dates fall from 1005 to 1000, so the feed lists the clips in id order.
 */
package com.vk.clips.viewer.impl.feed.utils

import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.api.utils.`ClipFeedTooltip$ClipFeedTooltipType` as Type
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.dto.common.ClipVideoFile
import com.vk.toggle.FeatureManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipsBridge
import xsna.ClipsComponent

/**
 * The clip tooltips of the running feed: the top clips page asks [ClipFeedTooltipHelper] whether
 * a clip's tooltip may show, by the server's toggles and the clip's data from the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ClipFeedTooltipHelperTest {
    /**
     * Clips 5 and 6 both carry an audio with the same original source; only clip 5's audio has a
     * title.
     */
    @get:Rule
    val rule = ClipsScreenRule(
        """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
           "clips": [
             {"id": 1, "owner_id": -5, "title": "one", "date": 1005},
             {"id": 2, "owner_id": -5, "title": "denied", "date": 1004, "original_sound_status": "denied"},
             {"id": 3, "owner_id": -5, "title": "approved", "date": 1003, "original_sound_status": "approved", "has_original_sound": 1},
             {"id": 4, "owner_id": -5, "title": "silent", "date": 1002},
             {"id": 5, "owner_id": -5, "title": "music", "date": 1001, "audio": {"id": 7, "owner_id": 3, "title": "Song", "original_source": "-5_9"}},
             {"id": 6, "owner_id": -5, "title": "music too", "date": 1000, "audio": {"id": 8, "owner_id": 3, "original_source": "-5_9"}}
           ]}"""
    )

    /**
     * Saves an enabled toggle, with an optional value string such as the tooltip settings JSON.
     */
    private fun toggle(key: String, value: String? = null) = FeatureManager.Toggle(key, true, value).save()

    private fun openTopFeed(): ClipFeedListFragment {
        rule.signIn(1)
        val app = RuntimeEnvironment.getApplication()
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val activity = rule.launch(shadowOf(app).nextStartedActivity)
        val tabs = activity.current() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        // Waits for at least six items, the number of seeded clips.
        rule.settle { (page()?.items()?.size ?: 0) >= 6 }
        return page()!!
    }

    /**
     * Picks the one clip item whose video has this title; single throws if none or several match,
     * so titles must stay unique.
     */
    private fun ClipFeedListFragment.clip(title: String) =
        items().filterIsInstance<ClipFeedItem.Clip>().map { it.video() }.single { it.title == title }

    @Test
    fun soundBlockedTooltipFollowsTheClipsSoundAndItsToggle() {
        val page = openTopFeed()
        fun shows(title: String) = page.checkTooltip(page.clip(title), Type.SOUND_CANNOT_BE_USED).canShow()
        // The toggle is off until the server sends it.
        assertFalse(shows("denied"))

        toggle(ClipsBridge.KEY_SOUND_BLOCKED)
        assertTrue(page.clip("denied") is ClipVideoFile)
        // The sound-blocked tooltip may show for "denied" and for "silent", which has no sound
        // status, but not for "approved" or for "music", which carries an audio.
        assertEquals(listOf(true, false, true, false), listOf("denied", "approved", "silent", "music").map(::shows))
        // Once shown over a clip, it does not show there again.
        page.onTooltipShown(page.clip("denied"), Type.SOUND_CANNOT_BE_USED)
        assertFalse(shows("denied"))
        // A tooltip whose toggle is off never shows.
        assertFalse(page.checkTooltip(page.clip("approved"), Type.SHARE).canShow())
    }

    @Test
    fun originalTrackShowsOnceAndLikeSettingsWithoutProbsFallBack() {
        // These toggles are saved before the feed opens.
        toggle(ClipsBridge.KEY_ORIGINAL_TRACK)
        toggle(ClipsBridge.KEY_LIKE)
        // A setting with no "probs" falls back to the default chances instead of failing.
        toggle(ClipsBridge.KEY_TOOLTIP_SETTINGS, """{"trigger": "simple"}""")
        val page = openTopFeed()

        // "silent" has no audio, so the original track tooltip is refused; "music" has one with an
        // original source.
        assertFalse(page.checkTooltip(page.clip("silent"), Type.ORIGINAL_TRACK).canShow())
        assertTrue(page.checkTooltip(page.clip("music"), Type.ORIGINAL_TRACK).canShow())
        page.onTooltipShown(page.clip("music"), Type.ORIGINAL_TRACK)
        // Shown once in all: another clip with an original track no longer gets it.
        assertTrue(ClipsBridge.get().getTooltipPrefs().isOriginalTrackTooltipShown())
        assertFalse(page.checkTooltip(page.clip("music too"), Type.ORIGINAL_TRACK).canShow())

        assertEquals(ClipFeedTooltipHelper.TipTrigger.SIMPLE, ClipFeedTooltipHelper.getDefaultSettings().trigger)
        // The first default chance is one third, compared with a tolerance of 1e-9.
        assertEquals(1.0 / 3, ClipFeedTooltipHelper.getDefaultSettings().probs.first(), 1e-9)
        // No assertion: the case passes as long as the LIKE check under settings with no probs
        // returns without throwing.
        page.checkTooltip(page.clip("approved"), Type.LIKE)
    }
}
