/*
 * Reads PosterSettings from JSON, with its categories and text limits, and round-trips it and the
 * board and market comment entries through Serializer to show what survives. It also pins down
 * what happens when parts are missing: absent constants fall back to the defaults, while absent
 * categories throw.
 */
package com.vk.newsfeed.posting.dto

import com.syvitix.android.api.board.BoardComment
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.entries.Poster
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The poster settings a new post reads (categories and text limits), and the board/market comment entries. */
@RunWith(RobolectricTestRunner::class)
class PosterSettingsAndBoardCommentsTest {

    /**
     * Base path, limits of 90 characters and 4 lines, and two categories, the second with no
     * backgrounds, which is still kept.
     */
    private val json = """{"base_path": "https://posters/", "constants": {"max_text_length": 90, "max_lines": 4},
        "categories": [{"id": "c1", "name": "Bright", "bkgs": [{"id": 4, "main_color": "FF0000", "text_color": "FFFFFF"}]},
                       {"id": "c2", "name": "Empty", "bkgs": []}]}"""

    @Test
    fun settingsReadCategoriesAndLimitsAndSurviveTheRoundTrip() {
        val settings = PosterSettings.fromJson(JSONObject(json))
        assertEquals(listOf("c1", "c2"), settings.categories.map { it.id })
        assertEquals(Poster.Constants(90, 4), settings.constants)
        val back = Serializer.fromBytes<PosterSettings>(Serializer.toBytes(settings), PosterSettings::class.java.classLoader)!!
        assertEquals(settings, back)
        assertEquals(90, back.constants.maxTextLength)
    }

    @Test
    fun missingConstantsKeepTheDefaultLimits() {
        val settings = PosterSettings.fromJson(JSONObject("""{"categories": []}"""))
        assertEquals(Poster.Constants.DEFAULT, settings.constants)
        assertEquals(0, settings.categories.size)
    }

    @Test(expected = NullPointerException::class)
    fun settingsWithoutCategoriesAreRejected() {
        PosterSettings.fromJson(JSONObject("""{"constants": {}}"""))
    }

    @Test
    fun boardAndMarketCommentEntriesKeepTheirFieldsAndDifferInType() {
        // The negative owner id -5 must survive the round trip unchanged.
        val board = BoardCommentNewsEntry(-5, 31, BoardComment("On topic", emptyList()))
        val back = Serializer.fromBytes<BoardCommentNewsEntry>(Serializer.toBytes(board), BoardCommentNewsEntry::class.java.classLoader)!!
        assertEquals(-5, back.ownerId)
        assertEquals(31, back.commentId)
        assertEquals("On topic", back.text)
        val market = MarketCommentNewsEntry(8, null)
        assertEquals("", market.text)
        // A market entry with a null comment gives empty text, and the comment stays null after
        // the round trip.
        assertNull(Serializer.fromBytes<MarketCommentNewsEntry>(Serializer.toBytes(market), MarketCommentNewsEntry::class.java.classLoader)!!.comment)
        assertNotEquals(board.type, market.type)
    }
}
