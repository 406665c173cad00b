/*
 * Binds podcast and plain tracks, parsed from server-style JSON, to a PodcastPartView, then reads
 * its child views. Four things are checked: what the title, description, author and duration show;
 * how the duration text and content description change with listening progress; which of author
 * and action is visible and fluid; and the vertical order of the rows after measure and layout.
 * Each test method gets a new view, because JUnit creates a new test class instance per method.
 */
package com.vk.music.ui.track.views

import android.text.Spanned
import android.view.View
import com.vk.core.widget.FluidHorizontalLayout
import com.vk.dto.music.MusicTrack
import com.vk.core.serialize.Serializer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.CenteredImageSpan

/**
 * A podcast episode's row: what a track from the server puts in it (badge, description, author,
 * a restricted track dimmed), its length with and without progress, the author or the action in
 * the row, and the rows stacked when laid out.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastPartViewTest {
    /**
     * Built with the application context and no attributes. The first test binds this one view
     * twice, so the restricted track's state must replace every part of the episode's state.
     */
    private val view = PodcastPartView(RuntimeEnvironment.getApplication(), null)

    /**
     * Goes through MusicTrack's JSONObject constructor, so fields such as podcast_info and
     * content_restricted are read the same way as a server response.
     */
    private fun track(json: String) = MusicTrack(JSONObject(json))

    @Test
    fun anEpisodeFromTheServerShowsItsBadgeDescriptionAndAuthorAndARestrictedOneIsDimmed() {
        val episode = track("""{"id": 1, "owner_id": -5, "title": "Alps", "artist": "Hiking talk", "duration": 600,
            "podcast_info": {"description": "Skis and huts", "is_favorite": true}}""")
        // A Serializer round trip. The episode's description and favourite flag must survive it,
        // and is_favorite true comes back as isHighlighted() true.
        val copied = (Serializer.copy(episode) as MusicTrack).episode!!
        assertEquals("Skis and huts", copied.description)
        assertTrue(copied.isHighlighted())
        view.setTrack(episode)
        val title = view.titleView.text as Spanned
        // The badge is two leading spaces before "Alps". The first one carries the
        // CenteredImageSpan that the next line counts.
        assertEquals("  Alps", title.toString())
        assertEquals(1, title.getSpans(0, 1, CenteredImageSpan::class.java).size)
        assertEquals("Skis and huts", view.descriptionView.text.toString())
        assertTrue(view.descriptionView.visibility == View.VISIBLE)
        assertEquals("Hiking talk", view.authorView.text.toString())
        // An unrestricted track keeps full alpha and an enabled duration view.
        assertEquals(1f, view.titleView.alpha, 0f)
        assertTrue(view.durationView.isEnabled)

        // a plain, restricted track bound to the same row: no badge, no description, dimmed
        val restricted = track("""{"id": 2, "owner_id": 3, "title": "Song", "artist": "Band", "content_restricted": 1}""")
        view.setTrack(restricted)
        assertEquals("Song", view.titleView.text.toString())
        // Passes whether the rebound title is plain text or a Spanned without an image span at its
        // start.
        assertFalse(view.titleView.text is Spanned && (view.titleView.text as Spanned).getSpans(0, 1, CenteredImageSpan::class.java).isNotEmpty())
        assertFalse(view.descriptionView.visibility == View.VISIBLE)
        // Title and author are both dimmed to half alpha. The duration view is disabled and has no
        // start drawable.
        assertEquals(0.5f, view.titleView.alpha, 0f)
        assertEquals(0.5f, view.authorView.alpha, 0f)
        assertFalse(view.durationView.isEnabled)
        assertNull(view.durationView.compoundDrawablesRelative[0])
    }

    @Test
    fun theLengthShowsAsAClockUntilHeardThenWhatIsLeft() {
        // 1 200 000 ms is 20 minutes and shows as "20:00". Its content description spells the
        // length out in words.
        view.setDuration(1_200_000L, 0L, false)
        assertEquals("20:00", view.durationView.text.toString())
        assertEquals("20 minutes", view.durationView.contentDescription.toString())

        // 3 900 000 ms is 65 minutes, so an hour field appears: "1:05:00" and "1 hour 5 minutes".
        view.setDuration(3_900_000L, 0L, true)
        assertEquals("1:05:00", view.durationView.text.toString())
        assertEquals("1 hour 5 minutes", view.durationView.contentDescription.toString())

        // 20 minutes with 7.5 heard: 12.5 left, shown as 13
        view.setDuration(1_200_000L, 450_000L, false)
        assertEquals("13 min left", view.durationView.text.toString())
        // Once partly heard, the visible text counts down, but the content description still gives
        // the full length.
        assertEquals("Partly heard, 20 minutes long", view.durationView.contentDescription.toString())
        // all heard still leaves a minute to show
        view.setDuration(60_000L, 90_000L, false)
        // Heard time past the end (90 000 ms of 60 000 ms) would leave a negative remainder, yet
        // the text reads "1 min left".
        assertEquals("1 min left", view.durationView.text.toString())
    }

    @Test
    fun theActionTakesTheAuthorsPlaceAndTheRowsStackWhenLaidOut() {
        // Default row: the author is shown, the action is hidden, and the action already holds its
        // "Listen" text.
        assertTrue(view.authorView.visibility == View.VISIBLE)
        assertFalse(view.actionView.visibility == View.VISIBLE)
        assertEquals("Listen", view.actionView.text.toString())

        view.setActionViewVisibility(true)
        assertTrue(view.actionView.visibility == View.VISIBLE)
        assertFalse(view.authorView.visibility == View.VISIBLE)
        // Fluidity follows visibility: whichever of action and author is shown has isFluid true,
        // and the other false. Toggling back swaps both flags again.
        assertTrue((view.actionView.layoutParams as FluidHorizontalLayout.LayoutParams).isFluid)
        assertFalse((view.authorView.layoutParams as FluidHorizontalLayout.LayoutParams).isFluid)
        view.setActionViewVisibility(false)
        assertTrue((view.authorView.layoutParams as FluidHorizontalLayout.LayoutParams).isFluid)
        assertFalse((view.actionView.layoutParams as FluidHorizontalLayout.LayoutParams).isFluid)

        view.setTrack(track("""{"id": 1, "owner_id": -5, "title": "Alps", "artist": "Hiking talk", "podcast_info": {"description": "Skis"}}"""))
        view.setDuration(600_000L, 0L, false)
        // Exact width of 1000 with unspecified height, then layout at the measured height. This
        // gives real child bounds without attaching to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, 1000, view.measuredHeight)
        val titleBottom = (view.titleView.layoutParams as android.view.ViewGroup.MarginLayoutParams).bottomMargin + view.titleView.bottom
        // The description starts right at the title's bottom plus its bottom margin, so the two
        // rows are stacked with no gap.
        assertEquals(titleBottom, view.descriptionView.top)
        // The content layout lies at or below the description's bottom, and the row keeps the full
        // 1000 px width.
        assertTrue(view.contentLayout.top >= view.descriptionView.bottom)
        assertEquals(1000, view.measuredWidth)
    }
}
