/*
 * Checks PosterBackground in four ways. parse builds one from a poster config JSON object or
 * returns null. The Serializer byte round trip keeps owner, name and colors. Equality rests on id
 * together with owner, and isSpecial flags certain ids and owners.
 */
package com.vk.newsfeed.impl.posting.dto

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A poster background of a post with its owner: parsed from the poster config, kept across a parcel, special or not. */
@RunWith(RobolectricTestRunner::class)
class PosterBackgroundTest {

    @Test
    fun parsedBackgroundKeepsItsNameAndImagesAndSurvivesTheRoundTrip() {
        // Colors in the config are hex strings without alpha; the second argument is passed as
        // given.
        val background = PosterBackground.parse(JSONObject(
            """{"id": 4, "main_color": "FF0000", "text_color": "FFFFFF", "background_name": "sunset",
                "urls": {"main": [{"url": "https://cdn/m4.png", "width": 400, "height": 400}]}}"""
        ), "app")!!
        // FF0000 parses to opaque red, equal to Color.RED.
        assertEquals(Color.RED, background.mainColor)
        assertEquals("sunset", background.backgroundName)
        assertEquals("https://cdn/m4.png", background.backImage?.images?.single()?.url)
        // The config holds only a main image list, so there is no front image.
        assertNull(background.frontImage)

        val owned = PosterBackground(4, UserId(-5L), Color.WHITE, Color.BLACK, null, null, null, "mine")
        // Written to bytes and read back with the class's own class loader.
        val back = Serializer.fromBytes<PosterBackground>(Serializer.toBytes(owned), PosterBackground::class.java.classLoader)!!
        assertEquals(UserId(-5L), back.ownerId)
        assertEquals("mine", back.backgroundName)
        // The second color argument of the constructor comes back as mainColor.
        assertEquals(Color.BLACK, back.mainColor)
    }

    @Test
    fun entryWithoutIdIsDroppedAndIdentityIsIdWithOwner() {
        // Without an id there is no background: parse returns null rather than a default.
        assertNull(PosterBackground.parse(JSONObject("""{"main_color": "000000", "text_color": "FFFFFF"}"""), "app"))
        val a = PosterBackground(7, UserId(1L), Color.WHITE, Color.BLACK, null, null, null)
        // Colors and name differ, yet the two are equal because id and owner match.
        assertEquals(a, PosterBackground(7, UserId(1L), Color.RED, Color.RED, null, null, null, "other"))
        assertNotEquals(a, PosterBackground(7, UserId(2L), Color.WHITE, Color.BLACK, null, null, null))
    }

    @Test
    fun specialBackgroundsAreTheReservedIdsAndOwners() {
        // Id -2 is special here with an ordinary owner.
        assertTrue(PosterBackground(-2, UserId(1L), 0, 0, null, null, null).isSpecial)
        assertTrue(PosterBackground(3, UserId(-3L), 0, 0, null, null, null).isSpecial)
        assertTrue(PosterBackground(3, UserId(2000000005L), 0, 0, null, null, null).isSpecial)
        // Neither id 3 nor owner -5 is among the special cases above, so this background is not
        // special.
        assertFalse(PosterBackground(3, UserId(-5L), 0, 0, null, null, null).isSpecial)
    }
}
