/*
 * Checks AdsCompact.fromJson and a Serializer.copy of its result, including validAppId. That flag
 * is true when the ad names the test application's own package and false for an absent package.
 * AppContextHolder.context is set to the Robolectric application before parsing, so the package
 * check has a context to run against.
 */
package com.vk.dto.discover.ads

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsCompactTest {

    /**
     * button is raw JSON text, comma included, appended after the app object; the default empty
     * string leaves the ad without a button.
     */
    private fun json(appId: String, button: String = "") = JSONObject(
        """{"type": "app", "title": "Game", "subtitle": "Play now", "age_restriction": "12+",
            "banner": [{"url": "https://b/1.jpg", "width": 600, "height": 300}],
            "icon": [{"url": "https://i/1.jpg", "width": 64, "height": 64}],
            "app": {"android_app_id": "$appId"}$button}"""
    )

    @Test
    fun discoverAdFromJsonAndBackThroughSerializerKnowsWhetherItsAppIsInstalled() {
        val context = RuntimeEnvironment.getApplication()
        AppContextHolder.context = context
        val ad = AdsCompact.fromJson(json(context.packageName, """, "button": {"title": "Install"}"""), "tc1")
        // adsType keeps the raw "app" string, while type holds the number 27 that the parser
        // assigns.
        assertEquals(27, ad.type)
        assertEquals("app", ad.adsType)
        assertEquals("Install", ad.button?.title)
        assertTrue(ad.validAppId)

        // The copy is cast back to AdsCompact, and it must be equal, keep its track code and
        // banner, and still report validAppId.
        val copy = Serializer.copy(ad) as AdsCompact
        assertEquals(ad, copy)
        assertEquals("tc1", copy.trackCode)
        assertEquals(600, copy.banner.images[0].width)
        assertTrue(copy.validAppId)

        val other = AdsCompact.fromJson(json("com.example.absent"), null)
        assertFalse(other.validAppId)
        assertNull(other.button)
    }

    @Test(expected = JSONException::class)
    fun aDiscoverAdWithoutItsAppIsRejected() {
        // Every other field is present but "app" is missing, and fromJson throws JSONException.
        AdsCompact.fromJson(JSONObject("""{"type": "app", "title": "t", "subtitle": "s", "age_restriction": "0+", "banner": [], "icon": []}"""), null)
    }
}
