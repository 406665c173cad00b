/*
 * Covers small shared models: City, Country, GeoLocation, SearchParams and Action parsing. Most
 * checks build an object from JSON, pass it through roundTrip and compare the result. SearchParams
 * is instead written and read by hand through DataOutput and DataInput streams, which tests its
 * own serializeTo and readFrom pair. Action.parse is checked as a dispatcher that picks a subclass
 * from "type" and returns null for anything it cannot map.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.common.actions.ActionOpenVkApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedModelsTest {

    /**
     * The value's own class loader is used for reading back, and the !! turns a null result into a
     * failure of the calling test.
     */
    private fun <T : Serializer.StreamParcelable> roundTrip(value: T): T =
        Serializer.fromBytes<T>(Serializer.toBytes(value), value.javaClass.classLoader)!!

    @Test
    fun cityAndCountryFromJsonRoundTrip() {
        // "important": 1 is read as a Boolean, so back.important is true.
        val city = City(JSONObject("""{"id": 2, "title": "Saint Petersburg", "region": "SPb", "important": 1}"""))
        val back = roundTrip(city)
        assertEquals(city, back)
        assertEquals("SPb", back.region)
        assertTrue(back.important)
        // JSON output writes the title under "name".
        assertEquals("Saint Petersburg", city.toJson().getString("name"))

        val country = roundTrip(Country(JSONObject("""{"id": 1, "title": "Russia"}""")))
        assertEquals(1, country.id)
        assertEquals("Russia", country.title)
    }

    @Test
    fun cityWithoutIdKeepsDefaults() {
        // A title is given, but with "id" missing both id and title keep their defaults, 0 and
        // null.
        val city = City(JSONObject("""{"title": "Nowhere"}"""))
        assertEquals(0, city.id)
        assertNull(city.title)
    }

    @Test
    fun geoLocationFromJsonRoundTrip() {
        val json = JSONObject("""{"id": 9, "checkins": 3, "latitude": 59.9, "longitude": 30.3, "title": "Hermitage", "address": "Palace Sq."}""")
        val place = GeoLocation.jsonParser.deserialize(json)
        // hasCoordinates is true once latitude and longitude are read; a GeoLocation built with
        // only an id reports false.
        assertTrue(place.hasCoordinates())
        assertEquals(place, roundTrip(place))
        assertFalse(GeoLocation(id = 1).hasCoordinates())
    }

    @Test
    fun searchParamsKeepIdsInStepAndReadBack() {
        val params = object : SearchParams() {}
        // A fresh instance is in its default state, and reset at the end must bring it back there.
        assertTrue(params.isDefault())
        params.country = Country().apply { id = 1; title = "russia" }
        params.city = City().apply { id = 2; title = "Moscow" }
        // Setting country also sets countryId, here 1, from the country's id.
        assertEquals(1, params.countryId)
        val text = SearchParams.SearchParamsBuilder()
        params.appendTo(text)
        // appendTo joins the country and city titles with ", " and capitalizes the country title,
        // so "russia" comes out as "Russia".
        assertEquals("Russia, Moscow", text.toString())

        val bytes = java.io.ByteArrayOutputStream()
        // Serializer.of wraps the plain DataOutput, and the cast selects that overload, so
        // serializeTo is exercised without toBytes.
        java.io.DataOutputStream(bytes).use { params.serializeTo(Serializer.of(it as java.io.DataOutput)) }
        val copy = object : SearchParams() {}
        // readFrom on a second instance restores both the city id and the city object with its
        // title.
        copy.readFrom(Serializer.of(java.io.DataInputStream(java.io.ByteArrayInputStream(bytes.toByteArray())) as java.io.DataInput))
        assertEquals(2, copy.cityId)
        assertEquals("Moscow", copy.city!!.title)
        params.reset()
        assertTrue(params.isDefault())
    }

    @Test
    fun actionsAreChosenByType() {
        val url = Action.parse(JSONObject("""{"type": "open_url", "url": "https://vk.com", "target": "internal"}"""))
        assertTrue(url is ActionOpenUrl)
        // "internal" in lowercase maps to Target.internal, and that target survives the round
        // trip.
        assertEquals(ActionOpenUrl.Target.internal, roundTrip(url as ActionOpenUrl).target)
        val app = Action.parse(JSONObject("""{"type": "open_vkapp", "app_launch_params": {"app_id": 51, "webview_url": "https://app"}}"""))
        assertEquals(51L, (roundTrip(app as ActionOpenVkApp)).appId)
        assertNull(Action.parse(JSONObject("""{"type": "dance"}""")))
        // Target matching is case-sensitive: "External" with a capital letter makes parse return
        // null. An unknown type or a null object also gives null.
        assertNull(Action.parse(JSONObject("""{"type": "open_url", "url": "https://vk.com", "target": "External"}""")))
        assertNull(Action.parse(null))
    }
}
