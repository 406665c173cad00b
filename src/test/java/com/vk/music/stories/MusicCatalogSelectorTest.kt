/*
 * Each test shows the picker sheet over a fresh activity, with a callback that collects picked
 * tracks. It then finds a track's row inside the sheet's dialog window and taps either the row, to
 * play the track, or the row's action button, to pick it. The player model is the process's one,
 * so it is stopped before and after each test and its underlying player is released at the end.
 */
package com.vk.music.stories

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.R
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.core.dialogs.bottomsheet.modern.ModernBottomSheet
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The story music picker: a sheet of the music catalog whose tracks are heard and picked. */
@RunWith(RobolectricTestRunner::class)
class MusicCatalogSelectorTest {
    @get:Rule
    val screen = ClipsScreenRule(SEED, signedIn = 1)

    private val player = MusicServiceLocator.playerModel()
    private val picked = ArrayList<MusicTrack>()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        player.stop()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MusicCatalogSelector().show(activity, { picked.add(it) }, null)
    }

    @After
    fun tearDown() {
        player.stop()
        MusicServiceLocator.exoPlayerModel().release()
    }

    @Test
    fun aTrackOfTheCatalogIsHeardThenPickedAndTheSheetCloses() {
        val row = row("Ariva")
        row.performClick()
        assertEquals("Ariva", player.currentTrack?.title)
        assertTrue(player.isPlaying)

        // The action button, not the row, picks the track and closes the sheet.
        row.findViewById<View>(R.id.catalog_item_action).performClick()
        waitFor { sheet() == null }
        assertEquals(listOf("Ariva"), picked.map { it.title })
        assertNull(sheet())
    }

    @Test
    fun aRestrictedTrackIsNeitherHeardNorPicked() {
        // Its seed item has content_restricted set. Neither tap may play or pick it, a toast names
        // the restriction and the sheet stays open.
        val row = row("Closed")
        row.performClick()
        row.findViewById<View>(R.id.catalog_item_action).performClick()
        waitFor { true }
        assertFalse(player.isPlaying)
        // The current track may be null or another track; the test only checks that it is not this
        // one.
        assertNotEquals("Closed", player.currentTrack?.title)
        assertTrue(picked.isEmpty())
        assertEquals(activity.getString(com.vk.music.ui.R.string.music_track_restricted), ShadowToast.getTextOfLatestToast())
        assertTrue(sheet() != null)
    }

    /**
     * The sheet is looked up by tag each time, so the result turns null once the sheet is
     * dismissed.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("modern_bottom_sheet") as? ModernBottomSheet

    /** The shown row of the sheet's track list titled [title], once the catalog has loaded. */
    private fun row(title: String): View {
        var found: View? = null
        // Each pass searches the dialog's window afresh until the row appears.
        waitFor {
            // Lists that are not shown are skipped.
            val list = sheet()?.dialog?.window?.decorView?.let { lists(it) }?.firstOrNull { it.isShown }
            // layOut gives the list a layout pass so its rows exist as children; a row matches by
            // the text of its title view.
            found = list?.let { layOut(it) }?.let { l ->
                (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
            }
            found != null
        }
        // If the row never appears, this throws IllegalStateException naming the title.
        return checkNotNull(found) { "no row $title" }
    }

    /**
     * The search is depth-first, in child order. RecyclerView is checked before ViewGroup because
     * it is also a ViewGroup; in the other order the search would descend into its rows instead of
     * returning the list.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "catalog_sections": [{"id": "stories_music", "title": "Music", "catalog": "audio"}],
            "catalog_blocks": [
                {"id": "popular", "title": "Popular", "data_type": "music_audios", "layout": {"name": "list_picker"}, "section": "stories_music",
                 "items": [
                    {"id": 1, "owner_id": 1, "artist": "Zemfira", "title": "Ariva", "duration": 200, "url": "https://example.org/1.mp3"},
                    {"id": 2, "owner_id": 1, "artist": "Kino", "title": "Closed", "duration": 180, "url": "https://example.org/2.mp3", "content_restricted": 1}
                 ]}
            ]
        }"""
    }
}
