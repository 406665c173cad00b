/*
 * Writes post metadata types to bytes and reads them back through Serializer: attachment layout
 * meta, entry and ad headers, descriptions with link buttons, and a footer with an optional popup.
 * Most values are first parsed from JSON, so the tests also pin what parsing fills in and which
 * defaults apply when a key is absent.
 */
package com.vk.dto.newsfeed.entries.post

import com.vk.core.serialize.Serializer
import com.vk.dto.common.LinkButton
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.dzen.DzenFooter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostMetadataTest {

    /**
     * Writes the value to bytes and reads it back with the class loader of the concrete type;
     * being reified, T needs no class argument at the call site. The !! fails the test if reading
     * returns null.
     */
    private inline fun <reified T : Serializer.StreamParcelable> roundTrip(value: T): T =
        Serializer.fromBytes<T>(Serializer.toBytes(value), T::class.java.classLoader)!!

    @Test
    fun attachmentsMetaFromJsonRoundTrips() {
        val meta = AttachmentsMeta.Companion().parse(JSONObject("""{"primary_mode": "carousel", "carousel_ratio": 0.75}"""))
        // primary_mode "carousel" maps to CAROUSEL.
        assertEquals(AttachmentsMeta.PrimaryMode.CAROUSEL, meta.primaryMode)
        // Without "carousel_layout" the layout is ROUNDED.
        assertEquals(AttachmentsMeta.CarouselLayout.ROUNDED, meta.carouselLayout)
        assertEquals(meta, roundTrip(meta))
    }

    @Test
    fun headerFromJsonFindsItsOwnerAndRoundTrips() {
        val owner = Owner(UserId(-5), "Club", "https://x/c.jpg")
        // The owner is found by looking up source_id -5 in a map keyed by uid, and the same Owner
        // is expected back.
        val header = EntryHeader.fromJson(
            JSONObject("""{"source_id": -5, "title": {"text": "Club"}, "date": 1700000000, "badge": {"type": "verified"}}"""),
            mapOf(owner.uid to owner)
        )
        assertEquals(owner, header.owner)
        assertEquals("Club", header.title!!.text)
        // The JSON has no indicator, so it stays null.
        assertNull(header.indicator)
        // AdHeader reuses the parsed header's owner, badge, title and time, and adds its own text
        // and indicator 3. The round trip therefore checks both parsed and directly supplied
        // fields.
        val ad = AdHeader(AdHeader.Description("Ad"), "Sponsored", header.owner, null, header.badge, header.title, header.timeMillis, 3)
        val back = roundTrip(ad)
        assertEquals("Sponsored", back.text)
        assertEquals(owner, back.owner)
        assertEquals("verified", back.badge!!.type)
        // timeMillis equals the raw date 1700000000, so the header keeps the date as given,
        // without scaling it.
        assertEquals(1700000000, back.timeMillis)
        assertEquals(3, back.indicator)
    }

    @Test
    fun descriptionKeepsItsButtons() {
        // An action of type open_url parses to ActionOpenUrl; the cast below depends on this.
        val button = LinkButton.parse(JSONObject("""{"title": "Open", "action": {"type": "open_url", "url": "https://vk.com", "target": "external"}}"""))
        val description = EntryDescription("Title", null, "Body", listOf(button))
        val back = roundTrip(description)
        assertEquals("Body", back.body)
        assertEquals("Open", back.actions[0].title)
        assertEquals("https://vk.com", (back.actions[0].action as ActionOpenUrl).url)
    }

    @Test
    fun dzenFooterPopupIsOptional() {
        val footer = DzenFooter.Companion().parse(JSONObject(
            """{"description": "From Dzen", "info": {"popup": {"text": "About", "image": {"images": [{"url": "https://x/i.png", "width": 32, "height": 32}]}, "button": {"text": "OK"}}}}"""))
        val back = roundTrip(footer)
        assertEquals("About", back.popup!!.text)
        // getSize(32) on the best image of a one-image list returns that 32x32 image.
        assertEquals("https://x/i.png", back.popup!!.image!!.bestImage!!.getSize(32)!!.url)
        // An empty info object gives a footer without a popup rather than an error.
        assertNull(DzenFooter.Companion().parse(JSONObject("""{"info": {}}""")).popup)
    }
}
