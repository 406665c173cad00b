/*
 * Checks discover and feed models built from JSON: that each parse method or parser reads the
 * fields shown, that roundTrip brings them back unchanged, and how missing or malformed fields are
 * handled. The image string is one shared JSON array holding a single 200 by 100 image. It is used
 * wherever a model needs images, icons or avatars.
 */
package com.vk.dto.discover

import android.graphics.Color
import com.syvitix.android.attachments.VideoAttachment
import com.vk.core.serialize.Serializer
import com.vk.dto.common.VideoFile
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.newsfeed.activities.ConvertToClassifiedActivity
import com.vk.dto.newsfeed.entries.BookmarkGameEntry
import com.vk.dto.newsfeed.entries.PromoButton
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoverModelsTest {

    private val image = """[{"url": "https://x/i.jpg", "width": 200, "height": 100}]"""

    /**
     * T is reified so the class loader can be taken from T::class rather than from the value.
     */
    private inline fun <reified T : Serializer.StreamParcelable> roundTrip(p: T): T =
        Serializer.fromBytes<T>(Serializer.toBytes(p), T::class.java.classLoader)!!

    @Test
    fun discoverItemPartsFromJsonSurviveTheSerializer() {
        val info = Info.parse(JSONObject("""{"title": "Today", "description": "News", "text_color": "#FF0000", "image": $image, "background": $image}"""))
        // "#FF0000" parses to Color.RED.
        assertEquals(Color.RED, info.textColor)
        assertEquals(info, roundTrip(info))

        val tag = HashTag.parse(JSONObject("""{"name": "#cats", "caption": "Cats", "track_code": "tc1", "action": {"type": "open_url", "url": "https://x/cats", "target": "external"}}"""))
        val tagBack = roundTrip(tag)
        assertEquals("#cats", tagBack.name)
        // The nested action is parsed into an ActionOpenUrl and keeps its url after the round
        // trip.
        assertEquals("https://x/cats", (tagBack.action as ActionOpenUrl).url)

        val gateway = roundTrip(Gateway.parse(JSONObject("""{"type": "music", "title": "Music", "counter": 3, "icons": $image}""")))
        assertEquals("Music", gateway.title)
        assertEquals(3, gateway.counter)
        assertEquals(200, gateway.icons!!.images[0].width)

        // DiscoverCategory is built directly rather than parsed, so only the serializer path is
        // exercised, including its nested Ref.
        val category = roundTrip(DiscoverCategory("7", "Full", DiscoverCategoryType.DISCOVER_FULL, DiscoverCategory.Ref("r", "Ref")))
        assertEquals(DiscoverCategoryType.DISCOVER_FULL, category.type)
        assertEquals("Ref", category.ref.title)
    }

    @Test
    fun feedEntriesFromJsonSurviveTheSerializer() {
        val promo = PromoButton.parse(JSONObject("""{"title": "Try", "text": "it", "track_code": "p1", "images": $image, "action": {"type": "open_url", "url": "https://x/p", "target": "external"}}"""))
        val promoBack = roundTrip(promo)
        assertEquals(promo, promoBack)
        assertEquals("p1", promoBack.trackCode)
        assertEquals("https://x/p", (promoBack.action as ActionOpenUrl).url)

        // The first argument is a referer string. The track code is read through trackData, and
        // friends_avatars holds one image list, so _friendsAvatars has one entry.
        val game = BookmarkGameEntry.parser.parse("feed", JSONObject("""{"title": "Play", "button_text": "Go", "track_code": "g1", "app": {"id": 51, "title": "Chess"}, "app_cover": $image, "friends_avatars": [$image]}"""))
        val gameBack = roundTrip(game)
        assertEquals(51L, gameBack.app.id)
        assertEquals("g1", gameBack.trackData!!.trackCode)
        assertEquals(1, gameBack._friendsAvatars.size)

        // Fields come from the nested classifieds_detected object, and price 5000 is read as a
        // Long.
        val classified = roundTrip(ConvertToClassifiedActivity.parser.parse(JSONObject("""{"classifieds_detected": {"title": "Bike", "price": 5000}}"""), null))
        assertEquals("Bike", classified.title)
        assertEquals(5000L, classified.price)

        val video = VideoAttachment(VideoFile(JSONObject("""{"id": 9, "owner_id": -3, "title": "Clip"}""")))
        // The ads flag is set after construction, and it must survive the round trip as
        // isAdsVideo.
        video.setAdsVideo(true)
        val videoBack = roundTrip(video)
        assertEquals(video, videoBack)
        assertEquals("Clip", videoBack.videoFile.title)
        assertTrue(videoBack.isAdsVideo)
    }

    @Test
    fun emptyOrBadFieldsFallBack() {
        val info = Info.parse(JSONObject("""{"title": "T", "text_color": "not a color"}"""))
        // An unparseable colour and a missing one both give Color.GRAY, while a hex string without
        // "#" such as "00FF00" still parses, to Color.GREEN.
        assertEquals(Color.GRAY, info.textColor)
        assertEquals(Color.GRAY, Info.parse(JSONObject("{}")).textColor)
        assertEquals(Color.GREEN, Info.parse(JSONObject("""{"text_color": "00FF00"}""")).textColor)
        // parse returns null both for an unknown type name and for null.
        assertNull(DiscoverCategoryType.parse("unknown"))
        assertNull(DiscoverCategoryType.parse(null))
        // Without a price in classifieds_detected, price is null rather than 0.
        assertNull(ConvertToClassifiedActivity.parser.parse(JSONObject("""{"classifieds_detected": {"title": "Bike"}}"""), null).price)
        // A hashtag needs its name, a game entry its app: both are parse errors when missing.
        assertTrue(runCatching { HashTag.parse(JSONObject("""{"caption": "c", "track_code": "t"}""")) }.exceptionOrNull() is JSONException)
        assertTrue(runCatching { BookmarkGameEntry.parser.parse("r", JSONObject("""{"app_cover": $image}""")) }.exceptionOrNull() is JSONException)
    }
}
