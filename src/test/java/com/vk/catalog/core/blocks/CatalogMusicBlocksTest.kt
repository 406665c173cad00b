/*
 * Before each test a server seeded with SEED is started, and ApiRequest's host is pointed at it.
 * loadSection sends catalog.getSection and builds each returned block with the JSON constructor
 * chosen by its data_type and fields. Section music holds four blocks in the order tracks,
 * special, playlists and albums, and the tests destructure or index them in that order. They check
 * item ids, the choice of cover by width, children, stream copies, edits by index and by key, and
 * the failure for an unknown section.
 */
package com.vk.catalog.core.blocks

import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicTrack
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * The older catalog's music and video album blocks, read from the API stand-in's catalog.getSection
 * answer: tracks with their album covers, a special block of covers and tracks, playlists and
 * video albums; their children, cover urls and stream copies.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogMusicBlocksTest {
    /**
     * Lives for one test only: it is started in setUp and closed in tearDown.
     */
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // Set on ApiRequest itself, so the request built in loadSection goes to this test's
        // server; accessToken is reset to null.
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** The section's blocks, each made by its data type's JSON constructor. */
    private fun loadSection(id: String): List<Block> = object : ApiRequest<List<Block>>("catalog.getSection") {
        // executeSync calls this with the server's JSON answer, and the blocks come back in SEED
        // order.
        override fun parseResponse(r: JSONObject): List<Block> {
            val blocks = r.getJSONObject("response").getJSONObject("section").getJSONArray("blocks")
            return (0 until blocks.length()).map { blocks.getJSONObject(it) }.map {
                when (Block.DataType.fromValue(it.getString("data_type"))) {
                    // Both track blocks use music_audios; only the one that carries thumbs becomes
                    // a BlockMusicSpecial.
                    Block.DataType.MUSIC_TRACKS -> if (it.has("thumbs")) BlockMusicSpecial(it) else BlockMusicTracks(it)
                    // Playlists get their own block type, and every other data type, here albums,
                    // becomes a BlockVideoAlbums.
                    Block.DataType.MUSIC_PLAYLISTS -> BlockMusicPlaylists(it)
                    else -> BlockVideoAlbums(it)
                }
            }
        }
    }.also { it.param("section_id", id) }.executeSync()

    @Test
    fun aMusicSectionGivesTracksPlaylistsAndAlbumsWithTheirCovers() {
        // Destructuring relies on the four blocks of section music arriving in SEED order.
        val (tracks, special, playlists, albums) = loadSection("music")

        tracks as BlockMusicTracks
        assertEquals(listOf("Song A", "Song B"), tracks.tracks.map { it.title })
        // Item ids join owner_id and id with an underscore: 5 and 11 give 5_11.
        assertEquals("5_11", tracks.getItemId(tracks.tracks[0]))
        // the nearest cover at least as wide as asked, else the largest; none without an album
        assertEquals("https://a/300.jpg", tracks.getImageUrl(0, 0, 200))
        assertEquals("https://a/600.jpg", tracks.getImageUrl(0, 0, 1000))
        assertNull(tracks.getImageUrl(1, 0, 100))
        // a child holds one track and keeps the whole list as its source
        val child = tracks.getChildren()[1] as BlockMusicTracks
        assertEquals(listOf("Song B"), child.tracks.map { it.title })
        // assertSame checks identity, so the child must hold the parent's own list instance rather
        // than an equal copy.
        assertSame(tracks.tracks, child.sourceTracks)

        special as BlockMusicSpecial
        // The size of 3 is one thumb plus two tracks. Index 0 reads the thumb, and index 1 reads
        // the first track's album cover.
        assertEquals(3, special.getSize())
        assertEquals("https://s/68.jpg", special.getImageUrl(0, 0, 68))
        assertEquals("https://a/300.jpg", special.getImageUrl(1, 0, 300))
        // Each of the two children reports a total count of 2.
        assertEquals(listOf(2, 2), special.getChildren().map { it.totalCount })

        playlists as BlockMusicPlaylists
        assertEquals(listOf("5_1", "5_2"), playlists.playlists.map { it.getUniqueId() })
        // Playlist 1 has one photo and playlist 2 has two thumbs, which gives child sizes 1 and 2.
        // Index 1 of playlist 2 is its second thumb, 2b.
        assertEquals(listOf(1, 2), listOf(playlists.getChildSize(0), playlists.getChildSize(1)))
        assertEquals("https://p/2b.jpg", playlists.getThumbUrl(1, 1, 100))
        // An index past the two playlists gives 0.
        assertEquals(0, playlists.getChildSize(7))

        albums as BlockVideoAlbums
        // A negative owner id keeps its sign in the key: -3 and 9 give -3_9.
        assertEquals("-3_9", albums.getItemId(albums.getAlbums()[0]))
        assertEquals("https://v/alb.jpg", albums.getImageUrl(0, 0, 320))
    }

    @Test
    fun blocksSurviveAStreamCopyAndIgnoreBadEdits() {
        val blocks = loadSection("music")
        // The first three blocks equal their copies, while the albums block is checked field by
        // field instead.
        blocks.take(3).forEach { assertEquals(it, Serializer.copy(it)) }
        val albums = Serializer.copy(blocks[3]) as BlockVideoAlbums
        assertEquals(listOf("Trips"), albums.getAlbums().map { it.title })
        val copy = Serializer.copy(blocks[0]) as BlockMusicTracks
        // The album cover inside the track survives the copy.
        assertEquals("https://a/600.jpg", copy.tracks[0].getThumbUrl(600))

        val tracks = blocks[0] as BlockMusicTracks
        // an index out of range or an item of another kind changes nothing
        tracks.removeItem(5)
        tracks.replaceItem(0, "not a track")
        // Neither edit changed the size, which is still 2.
        assertEquals(2, tracks.getSize())
        // replaceItemsWith finds Song B by its key 5_12 and returns 1. The new track keeps owner
        // 5, so its key stays the same.
        assertEquals(1, tracks.replaceItemsWith("5_12", MusicTrack(12, tracks.tracks[1].ownerId, "Song B (live)")))
        assertEquals("Song B (live)", tracks.tracks[1].title)
        // removeItems with Song A's key returns 1.
        assertEquals(1, tracks.removeItems("5_11"))
        // the special block takes no new pages
        val special = blocks[1] as BlockMusicSpecial
        special.copyFrom(special)
        // Copying the special block from itself leaves its three items in place.
        assertEquals(3, special.getSize())
    }

    @Test
    fun anEmptyBlockHasNoItemsAndAnUnknownSectionFails() {
        val empty = BlockMusicPlaylists(JSONObject().put("id", "e").put("data_type", "music_playlists"))
        // With no music_playlists array, the block has no items and no children.
        assertEquals(0, empty.getSize())
        assertEquals(emptyList<Any>(), empty.getChildren())
        val bare = BlockMusicPlaylists(JSONObject().put("id", "b").put("data_type", "music_playlists")
            .put("music_playlists", JSONArray().put(JSONObject().put("id", 3).put("owner_id", 5))))
        // A playlist with neither a photo nor thumbs gives no image url.
        assertNull(bare.getImageUrl(0, 0, 100))
        val error = runCatching { loadSection("gone") }.exceptionOrNull()
        // SEED has no section called gone, so the server answers with code 104. The error
        // propagates out of loadSection through executeSync.
        assertEquals(104, (error as VKApiExecutionException).code)
    }

    companion object {
        /**
         * Song A and Song B appear in both track blocks; in the special block, only Song A has an
         * album cover.
         */
        private const val SEED = """{
            "catalog_sections": [{"id": "music", "title": "Music"}],
            "catalog_blocks": [
                {"id": "t", "title": "Tracks", "data_type": "music_audios", "section": "music", "music_audios": [
                    {"id": 11, "owner_id": 5, "title": "Song A", "artist": "X", "album": {"id": 1, "owner_id": 5, "title": "Alb",
                        "thumb": {"photo_68": "https://a/68.jpg", "photo_300": "https://a/300.jpg", "photo_600": "https://a/600.jpg"}}},
                    {"id": 12, "owner_id": 5, "title": "Song B", "artist": "Y"}]},
                {"id": "s", "title": "Special", "data_type": "music_audios", "section": "music", "subtitle": "For you",
                    "thumbs": [{"photo_68": "https://s/68.jpg"}],
                    "music_audios": [
                    {"id": 11, "owner_id": 5, "title": "Song A", "album": {"id": 1, "owner_id": 5, "thumb": {"photo_300": "https://a/300.jpg"}}},
                    {"id": 12, "owner_id": 5, "title": "Song B"}]},
                {"id": "p", "title": "Playlists", "data_type": "music_playlists", "section": "music", "music_playlists": [
                    {"id": 1, "owner_id": 5, "title": "Mine", "photo": {"photo_135": "https://p/1.jpg"}},
                    {"id": 2, "owner_id": 5, "title": "Mix", "thumbs": [{"photo_135": "https://p/2a.jpg"}, {"photo_135": "https://p/2b.jpg"}]}]},
                {"id": "a", "title": "Albums", "data_type": "albums", "section": "music", "albums": [
                    {"id": 9, "owner_id": -3, "title": "Trips", "count": 4, "image": [{"url": "https://v/alb.jpg", "width": 320, "height": 180}]}]}
            ]
        }"""
    }
}
