/*
 * Robolectric tests that build MusicVideoFile and VideoFile objects from JSON, pass them to
 * VideoFormatter, and check the returned CharSequence both as plain text and through its spans.
 * Colour and link spans are found by type, and their start and end offsets are compared with the
 * expected words. Link spans are clicked directly, and the started Intent or a counter shows what
 * the click did. Each test gets a fresh activity from setUp, which supplies resources and records
 * started activities.
 */
package com.vk.core.utils

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.widget.TextView
import com.vk.dto.common.MusicVideoFile
import com.vk.dto.common.TitleAction
import com.vk.dto.common.VideoFile
import com.vk.im.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The video texts: a music clip's artists, year and genres, the views count (shortened from a
 * thousand on), the verified mark, a title's action link and a text's trailing link.
 */
@RunWith(RobolectricTestRunner::class)
class VideoFormatterTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // setup() drives the activity through create, start and resume so that it can start other
        // activities, which the link test reads back through its shadow.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * extra is pasted after the genres list, so it must begin with a comma, as the verified
     * variant below does. The empty default leaves the JSON as it is. release_date is in epoch
     * seconds and falls in 2020, the year the formatter prints.
     */
    private fun clip(extra: String = "") = MusicVideoFile(JSONObject("""{"id": 5, "owner_id": -1, "title": "Song",
        "main_artists": [{"id": "a", "name": "Ann"}, {"id": "b", "name": "Bob"}],
        "featured_artists": [{"id": "c", "name": "Cat"}],
        "release_date": 1593561600, "genres": [{"id": 1, "name": "Pop"}, {"id": 2, "name": "Rock"}] $extra}"""))

    /**
     * Only id and views are set, so every other field takes the VideoFile default.
     */
    private fun video(views: Int) = VideoFile(JSONObject().put("id", 1).put("views", views))

    @Test
    fun aMusicClipsArtistsYearAndGenres() {
        val artists = VideoFormatter.formatArtists(activity, clip(), R.color.accent)
        assertEquals("Ann, Bob feat. Cat", artists.toString())
        // the featured part takes the given colour
        val spans = (artists as Spanned).getSpans(0, artists.length, ForegroundColorSpan::class.java)
        // Exactly one ForegroundColorSpan exists and its range is "feat. Cat", so the main artists
        // keep the default colour.
        assertEquals("feat. Cat", artists.subSequence(artists.getSpanStart(spans.single()), artists.getSpanEnd(spans.single())).toString())
        assertEquals("Ann", VideoFormatter.getFirstArtist(clip())?.name)
        // The year comes first, then " · ", then the genre names joined by ", ".
        assertEquals("2020 · Pop, Rock", VideoFormatter.formatYearAndGenres(clip()).toString())
        // With null genres, the year is still followed by one space and nothing else.
        assertEquals("2020 ", VideoFormatter.formatYearWithGenres(1593561600, null).toString())
        // The clip JSON carries no artist photo, so no URL is found for size 100.
        assertNull(VideoFormatter.getArtistPhotoUrl(clip(), 100))
    }

    @Test
    fun viewsAreShortenedFromAThousandOn() {
        assertEquals("1 view", VideoFormatter.formatViewsText(activity, video(1)).toString())
        assertEquals("999 views", VideoFormatter.formatViewsText(activity, video(999)).toString())
        // 15_600 prints as 15K, with no decimal and no rounding up at this size, while 1_234 below
        // keeps one decimal as 1.2K.
        assertEquals("15K views", VideoFormatter.formatViewsText(activity, video(15_600)).toString())
        val withIcon = VideoFormatter.formatViewsWithIcon(activity, video(1_234))
        // The count is joined to what precedes it by a non-breaking space, so the two cannot be
        // split across lines. The message argument shows the full text on failure.
        assertTrue(withIcon.toString(), withIcon.endsWith("\u00a01.2K"))
    }

    @Test
    fun onlyAVerifiedClipGetsTheMark() {
        val title = TextView(activity)
        // The mark goes in the start drawable slot, index 0 of compoundDrawablesRelative.
        VideoFormatter.applyVerifiedIcon(title, clip(""", "verified": 1"""), R.color.accent)
        assertNotNull(title.compoundDrawablesRelative[0])
        // The same TextView is reused, so this call must also remove the mark set by the previous
        // one.
        VideoFormatter.applyVerifiedIcon(title, clip(), R.color.accent)
        assertNull(title.compoundDrawablesRelative[0])
        // A plain VideoFile never gets the mark.
        VideoFormatter.applyVerifiedIcon(title, video(1), R.color.accent)
        assertNull(title.compoundDrawablesRelative[0])
    }

    @Test
    fun aLinkActionOfTheTitleOpensItsUrl() {
        val action = TitleAction(JSONObject("""{"type": "link", "url": "https://example.org/a", "snippet": {"text": "Go"}}"""))
        val text = VideoFormatter.formatTitleWithAction(activity, "Clip", action) as Spanned
        assertEquals("Clip · Go", text.toString())
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        // length - 2 is where "Go" starts, so the URLSpan covers just the action text after the "
        // · " separator.
        assertEquals(text.length - 2, text.getSpanStart(link))
        link.onClick(TextView(activity))
        // nextStartedActivity returns the Intent that the span's click started from the activity.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/a", opened.dataString)

        // another kind of action is only coloured; no text means no title
        val plain = VideoFormatter.buildTitleLink(activity, TitleAction("open_app", "https://example.org/a", TitleAction.Snippet("Go"))) as Spanned
        assertEquals(0, plain.getSpans(0, plain.length, URLSpan::class.java).size)
        assertEquals(1, plain.getSpans(0, plain.length, ForegroundColorSpan::class.java).size)
        // An empty snippet text makes formatTitleWithAction return null for the whole title, not
        // just "Clip".
        assertNull(VideoFormatter.formatTitleWithAction(activity, "Clip", TitleAction("link", "https://example.org/a", TitleAction.Snippet(""))))
        assertNull(VideoFormatter.buildTitleLink(activity, null))
    }

    @Test
    fun theTrailingLinkOfALinkedTextRunsTheAction() {
        var clicks = 0
        // 0xFF2688EB is an ARGB colour. As a literal above the Int range it is a Long, hence
        // toInt(). The lambda is the click action and only counts calls.
        val text = VideoFormatter.formatLinkedText(activity, VideoFormatter.TextWithLink("By Ann", "Shop", R.drawable.ic_link_label, 0xFF2688EB.toInt())) { clicks++ } as Spanned
        assertTrue(text.toString(), text.startsWith("By Ann") && text.endsWith("Shop") && text.contains("·"))
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // The one ClickableSpan starts where "Shop" starts, so only the link word is tappable.
        assertEquals(text.length - "Shop".length, text.getSpanStart(span))
        span.onClick(TextView(activity))
        assertEquals(1, clicks)
    }
}
