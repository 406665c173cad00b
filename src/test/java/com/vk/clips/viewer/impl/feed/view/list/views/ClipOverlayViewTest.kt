package com.vk.clips.viewer.impl.feed.view.list.views

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.clips.viewer.impl.feed.view.OriginalNavigationType
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinkSnippet
import com.vk.dto.common.AdInfo
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.InteractiveButtons
import com.vk.dto.common.OriginalType
import com.vk.dto.common.OriginalsInfo
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The overlay over a clip in the feed: what each binding mode shows, and the next-episode countdown. */
@RunWith(RobolectricTestRunner::class)
class ClipOverlayViewTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val clicks = ArrayList<Int>()
    private val listener = View.OnClickListener { clicks.add(it.id) }

    private fun clip(description: String? = null) = ClipVideoFile(JSONObject().put("id", 7).put("owner_id", -5)).apply {
        this.description = description
        ownerName = "Clip Club"
    }

    private fun link(text: String?) = ActionLink("https://example.org/shop", "link", null, null).apply {
        setSnippet(ActionLinkSnippet(text, 0, 0))
    }

    private fun ClipOverlayView.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun anAdShowsItsAdvertiserItsTextsAndItsActionButton() {
        val overlay = ClipOverlayView(context)
        val ad = clip("new clip").apply {
            adInfo = AdInfo("Shop", "Sale", "Promo", "Not an offer")
            actionLink = link("Buy")
        }
        overlay.bindVideo(ad, listener)

        assertEquals("Shop", overlay.title.text.toString())
        assertEquals("Sale new clip", overlay.text(com.vk.im.R.id.description).text.toString())
        assertEquals("Promo Not an offer", overlay.text(com.vk.im.R.id.info).text.toString())
        assertTrue(overlay.action.isVisible())
        assertEquals("Buy", overlay.action.text.toString())
        overlay.action.performClick()
        assertEquals(listOf(com.vk.im.R.id.primary), clicks)
    }

    @Test
    fun aPlainClipShowsItsAuthorAndHidesWhatItLacks() {
        val overlay = ClipOverlayView(context)
        overlay.bindVideo(clip(), listener)

        assertEquals("Clip Club", overlay.title.text.toString())
        // No description, no action link, an unknown author: each part stays hidden.
        assertFalse(overlay.text(com.vk.im.R.id.description).isVisible())
        assertFalse(overlay.action.isVisible())
        assertFalse(overlay.icon.isVisible())
        assertEquals("", overlay.text(com.vk.im.R.id.info).text.toString())

        overlay.bindVideo(clip("hello").apply { owner = Owner(UserId(-5), "Clip Club") }, listener)
        assertTrue(overlay.icon.isVisible())
        assertEquals("hello", overlay.text(com.vk.im.R.id.description).text.toString())
    }

    @Test
    fun anInteractiveClipShowsItsQuestionAndOneButtonALink() {
        val overlay = ClipOverlayView(context)
        overlay.bindVideo(clip("hello"), listener)
        val interactive = clip().apply { interactiveButtons = InteractiveButtons("Which ending?", listOf(link("The first"))) }
        overlay.bindButtons(interactive, listener)

        assertEquals("Which ending?", overlay.title.text.toString())
        assertEquals(3, overlay.title.maxLines)
        assertFalse(overlay.text(com.vk.im.R.id.description).isVisible())
        assertEquals("The first", overlay.action.text.toString())
        assertTrue(overlay.action.isVisible())
        assertFalse(overlay.secondary.isVisible())

        // A clip without buttons leaves what was bound.
        overlay.bindButtons(clip(), listener)
        assertEquals("Which ending?", overlay.title.text.toString())
    }

    @Test
    fun anOriginalNamesItsNavigationUnlessItsLinkHasText() {
        val overlay = ClipOverlayView(context)
        val original = clip().apply {
            originalsInfo = OriginalsInfo(OriginalType.Episode, UserId(-5), 3, "The series", null, "New season", false)
        }
        overlay.bindOriginal(original, listener, OriginalNavigationType.ToOtherOriginals)
        assertEquals("The series", overlay.title.text.toString())
        assertEquals(context.getString(com.vk.im.R.string.clips_other_originals), overlay.action.text.toString())

        original.actionLink = link("Watch on")
        overlay.bindOriginal(original, listener, OriginalNavigationType.ToNextEpisode)
        assertEquals("Watch on", overlay.action.text.toString())

        // Without originals info nothing is rebound.
        overlay.bindOriginal(clip(), listener, OriginalNavigationType.ToOriginalPlaylist)
        assertEquals("Watch on", overlay.action.text.toString())
    }

    @Test
    fun onlyTheNextEpisodeCountsDownAndHidingTheOverlayStopsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = ClipOverlayView(activity)
        activity.setContentView(overlay)
        overlay.bindVideo(clip(), listener)
        val looper = shadowOf(Looper.getMainLooper())

        overlay.bindAutoAdvance(OriginalNavigationType.ToOriginalPlaylist, 2)
        assertFalse(overlay.action.isCountingDown())
        assertEquals(context.getString(com.vk.im.R.string.clips_original_playlist), overlay.action.text.toString())

        overlay.bindAutoAdvance(OriginalNavigationType.ToNextEpisode, 2)
        assertTrue(overlay.action.isCountingDown())
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(com.vk.im.R.id.primary), clicks)

        overlay.bindAutoAdvance(OriginalNavigationType.ToNextEpisode, 2)
        assertTrue(overlay.action.isCountingDown())
        overlay.visibility = View.GONE
        looper.idleFor(Duration.ofSeconds(3))
        assertFalse(overlay.action.isCountingDown())
        assertEquals(listOf(com.vk.im.R.id.primary), clicks)
    }

    private fun View.isVisible() = visibility == View.VISIBLE
}
