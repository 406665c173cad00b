/*
 * Opens a music catalog page for a section id and checks what it shows and when its blocks
 * refresh. open wraps the id in a synthetic section list, creates the page with VKMusicCatalog and
 * starts it through a Navigator intent, so the page loads that section's child blocks from the
 * seeded server. texts waits until the list has items and then returns the non-empty texts of the
 * laid-out page. The error test adds a block to the server store after the first load and taps the
 * error view to load again.
 */
package com.vk.music.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.CatalogFragment
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.catalog.core.blocks.BlockMusicTracks
import com.vk.catalog.core.blocks.BlockVideos
import com.vk.catalog.core.events.MusicEvent
import com.vk.catalog.core.events.VideoEvent
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.VideoFile
import com.vk.dto.music.MusicTrack
import com.vk.libvideo.events.VideoDeletedEvent
import com.vk.libvideo.events.VideoLikeEvent
import com.vk.music.events.MusicTrackAddedEvent
import com.vk.navigation.Navigator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older music catalog: a page of CatalogFragment for a section of the music catalog loads the
 * section's blocks through audio.getCatalogBlock and shows their track rows and sliders; an API
 * error shows the error state, whose tap loads again.
 */
@RunWith(RobolectricTestRunner::class)
class VKMusicCatalogTest {
    /**
     * Seeds the server with the music_main section and its two child blocks, and signs in user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(sectionId: String): CatalogFragment {
        // A synthetic list section whose id is the section to load, with an empty title.
        val section = BlockList(sectionId, "", Block.DataType.SYNTHETIC_BLOCK_LIST, Block.ViewType.SYNTHETIC_LIST_SECTION, Block.ViewType.UNKNOWN)
        val page = CatalogFragment.create(VKMusicCatalog(), section)
        // The page's arguments go into the intent, so the fragment the rule opens loads this
        // section.
        val intent = Navigator(CatalogFragment.BlockFragment::class.java, page.arguments).createIntent(RuntimeEnvironment.getApplication())
        return rule.open(intent, CatalogFragment.BlockFragment::class.java)
    }

    private fun list(fragment: CatalogFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.list)

    private fun texts(fragment: CatalogFragment): List<String> {
        // The load is asynchronous, so this waits until the adapter has at least one item.
        rule.settle { (list(fragment).adapter?.itemCount ?: 0) > 0 }
        return shownTexts(layOut(fragment.requireView())).filter { it.isNotEmpty() }
    }

    @Test
    fun theMusicCatalogShowsTheTrackRowsAndSlidersOfItsSection() {
        val texts = texts(open("music_main"))

        // The popular list gives its title, its total_count of 2 and a title and artist per track.
        // The playlists slider gives its title, the playlist name and its count of 12 as "12
        // tracks". The music_main parent's own title is not among the rows.
        assertEquals(listOf("Popular", "2", "Song A", "Artist A", "Song B", "Artist B", "Playlists", "Road trip", "12 tracks"), texts)
    }

    @Test
    fun anApiErrorShowsTheErrorStateAndATapLoadsAgain() {
        // No seeded block has music_later as its parent, and the page ends in its error state with
        // no items.
        val fragment = open("music_later")
        val error = fragment.requireView().findViewById<View>(R.id.error)
        rule.settle { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(0, list(fragment).adapter!!.itemCount)

        // The block is added to the running server only now, so the reload triggered by the tap
        // finds it.
        rule.server.store().add("audio_catalog_blocks", JSONObject(LATER_BLOCK))
        error.performClick()

        // After the reload the new block's rows are shown and the error view is gone.
        assertEquals(listOf("New", "Song C", "Artist C"), texts(fragment))
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun blocksRefreshOnlyOnTheEventsTheyListenTo() {
        val catalog = VKMusicCatalog()
        val video = VideoFile(JSONObject().put("id", 5).put("owner_id", 1))
        // Each block lists the event kinds it reacts to in listen_events: "like" for the videos
        // and "add" for the tracks.
        val videos = BlockVideos(JSONObject().put("id", "v").put("data_type", "videos").put("listen_events", org.json.JSONArray().put("like")))
        val tracks = BlockMusicTracks(JSONObject().put("id", "t").put("data_type", "music_audios").put("listen_events", org.json.JSONArray().put("add")))

        assertTrue(catalog.shouldRefresh(VideoEvent(VideoLikeEvent(video)), videos))
        // A deletion is not among the videos block's listen_events, so it does not refresh it.
        assertFalse(catalog.shouldRefresh(VideoEvent(VideoDeletedEvent(video)), videos))
        // a track block does not refresh on music events, though it listens to additions
        assertFalse(catalog.shouldRefresh(MusicEvent(MusicTrackAddedEvent(MusicTrack(id = 1))), tracks))
    }

    companion object {
        private const val LATER_BLOCK = """{"id": "71", "parent": "music_later", "title": "New", "data_type": "music_audios",
            "block_view_type": "list", "music_audios": [{"id": 3, "owner_id": 1, "title": "Song C", "artist": "Artist C", "duration": 60}]}"""

        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "audio_catalog_blocks": [
                {"id": "music_main", "title": "Music"},
                {"id": "popular", "parent": "music_main", "title": "Popular", "data_type": "music_audios", "block_view_type": "list",
                    "total_count": 2, "music_audios": [
                    {"id": 1, "owner_id": 1, "title": "Song A", "artist": "Artist A", "duration": 200},
                    {"id": 2, "owner_id": 1, "title": "Song B", "artist": "Artist B", "duration": 180}]},
                {"id": "playlists", "parent": "music_main", "title": "Playlists", "data_type": "music_playlists", "block_view_type": "slider",
                    "music_playlists": [{"id": 7, "owner_id": 1, "title": "Road trip", "count": 12}]}
            ]
        }"""
    }
}
