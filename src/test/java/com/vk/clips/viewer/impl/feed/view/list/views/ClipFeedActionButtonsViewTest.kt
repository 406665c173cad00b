/*
 * Builds ClipFeedActionButtonsView inside a FrameLayout and binds clips made by two helpers.
 * clip() gives a ClipVideoFile with a duration in seconds; link() gives an action link whose
 * snippet sets the text and the open and close times in milliseconds. The tests check when the
 * main button shows for a progress in milliseconds, when it activates and what it says. They also
 * check how makeRange bounds a link's times, the music-template button on a clip without a link,
 * and the two interactive buttons. tearDown turns the music templates toggle off after every test,
 * so the one test that turns it on does not carry over.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.view.View
import android.widget.FrameLayout
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinkSnippet
import com.vk.dto.common.AdInfo
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.InteractiveButtons
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.Experiments
import xsna.TimeRange

/** A clip's action button: when in the clip it shows, when it activates, and what it says. */
@RunWith(RobolectricTestRunner::class)
class ClipFeedActionButtonsViewTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        FeatureManager.Toggle(Experiments.KEY_MUSIC_TEMPLATES, false).save()
    }

    /**
     * put changes the given JSON in place, adding id 7, owner -5 and the duration in seconds to
     * whatever it already holds.
     */
    private fun clip(seconds: Int, json: JSONObject = JSONObject()) =
        ClipVideoFile(json.put("id", 7).put("owner_id", -5).put("duration", seconds))

    /**
     * An open and close of 0 give the link no timing.
     */
    private fun link(text: String?, open: Int = 0, close: Int = 0) =
        ActionLink("https://example.org/shop", "link", null, "Shop").apply { snippet = ActionLinkSnippet(text, open, close) }

    /** The buttons as the feed holds them: inside a clip's page, whose transitions they run. */
    private fun buttons() = ClipFeedActionButtonsView(context).also { FrameLayout(context).addView(it) }

    /**
     * shown looks only at the main button, not at the secondary one.
     */
    private val ClipFeedActionButtonsView.shown get() = actionBtn.visibility == View.VISIBLE

    @Test
    fun aClipsLinkWithoutTimingShowsAtOnceWithItsText() {
        val view = buttons()
        val file = clip(30).apply { actionLink = link("Buy now") }
        view.bindVideo(file, 0)

        assertTrue(view.shown)
        assertEquals("Buy now", view.actionBtn.text.toString())
        assertTrue(view.actionBtn.isActivated)
        // With no timing, the range runs from 0 to Long.MAX_VALUE, and the progress is 0.
        assertEquals(TimeRange(0, Long.MAX_VALUE) to 0, view.computeRangeAndProgress(file))
    }

    @Test
    fun anAdShowsFromAQuarterAndActivatesAtHalfOnce() {
        val view = buttons()
        val ad = clip(20).apply {
            adInfo = AdInfo("Shop", null, null, null)
            actionLink = link(null)
        }
        view.bindVideo(ad, 0)
        assertFalse(view.shown)
        // With no snippet text, the button takes "Shop" from the ad info.
        assertEquals("Shop", view.actionBtn.text.toString())

        // For a 20-second ad, a quarter is 5,000 ms and half is 10,000 ms. At 6,000 ms the button
        // shows but is not yet activated.
        view.updateVisibility(ad, 6_000, forceShow = true)
        assertTrue(view.shown)
        assertFalse(view.actionBtn.isActivated)
        // Shown once, the open-ended range holds from the start: seeking back keeps it.
        view.updateVisibility(ad, 1_000, forceShow = true)
        assertTrue(view.shown)

        // 10,000 ms is half of 20 seconds, so the button activates.
        view.updateVisibility(ad, 10_000, forceShow = true)
        assertTrue(view.actionBtn.isActivated)
        // Once activated, shouldActivate answers false at a later time, 12,000 ms.
        assertFalse(view.shouldActivate(12_000))
        view.reset()
        assertFalse(view.shown)
        assertFalse(view.actionBtn.isActivated)
    }

    @Test
    fun theLinksTimesBoundTheRange() {
        val view = buttons()
        // A close of 0 leaves the range open-ended, and an open of 0 starts it at zero. An open
        // after the close, 8,000 over 3,000, gives an unset range.
        assertEquals(TimeRange(3_000, Long.MAX_VALUE), view.makeRange(3_000, 0, 20_000))
        assertEquals(TimeRange(0, 8_000), view.makeRange(0, 8_000, 20_000))
        assertEquals(TimeRange(3_000, 8_000), view.makeRange(3_000, 8_000, 20_000))
        assertEquals(TimeRange.unset(), view.makeRange(8_000, 3_000, 20_000))

        val file = clip(20).apply { actionLink = link("Later", open = 3_000, close = 8_000) }
        view.bindVideo(file, 0)
        assertFalse(view.shown)
        // 9,000 ms lies past the 3,000 to 8,000 range, so the button stays hidden; at 8,000 it
        // shows, so the close bound counts as inside.
        view.updateVisibility(file, 9_000, forceShow = true)
        assertFalse(view.shown)
        view.updateVisibility(file, 8_000, forceShow = true)
        assertTrue(view.shown)
    }

    @Test
    fun aClipWithoutALinkShowsNoButtonUnlessItsSoundIsATemplate() {
        val view = buttons()
        val withSound = clip(15, JSONObject().put("audio", JSONObject().put("id", 3).put("owner_id", 2).put("title", "Song")))
        view.bindVideo(withSound, 0)
        assertFalse(view.shown)
        // Without a link, the range is unset and the progress is -1.
        assertEquals(TimeRange.unset() to -1, view.computeRangeAndProgress(withSound))

        // The toggle's behavior value is button_to_templates. With it on, rebinding the same clip
        // shows the button with the drawnclip_open text.
        FeatureManager.Toggle(Experiments.KEY_MUSIC_TEMPLATES, true, """{"behavior": "button_to_templates"}""").save()
        view.bindVideo(withSound, 0)
        assertTrue(view.shown)
        assertEquals(context.getString(com.vk.im.R.string.drawnclip_open), view.actionBtn.text.toString())
    }

    @Test
    fun interactiveButtonsShowOnlyForTheClipOfTheDay() {
        val view = buttons()
        val file = clip(15).apply { interactiveButtons = InteractiveButtons("Which?", listOf(link("First"), link("Second"))) }
        view.bindButtons(isClipOfDay = false, clip = file)
        assertFalse(view.shown)
        assertFalse(view.actionBtnSecondary.visibility == View.VISIBLE)

        // For the clip of the day, both buttons show, taking their texts from the links in list
        // order.
        view.bindButtons(isClipOfDay = true, clip = file)
        assertTrue(view.shown)
        assertEquals("First", view.actionBtn.text.toString())
        assertEquals("Second", view.actionBtnSecondary.text.toString())
        assertTrue(view.actionBtnSecondary.visibility == View.VISIBLE)
    }
}
