/*
 * Checks that the button's JSON parser turns "options" entries into filters and skips an entry
 * that is not an object. It uses "friends_lists" only when there are no options, and leaves
 * filters null when neither is present. The parsed button must also equal itself after a Parcel
 * round trip.
 */
package com.vk.catalog2.core.api.dto

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogButtonTest {

    @Test
    fun optionsAreTheFiltersAndTheButtonSurvivesAParcel() {
        // The 7 among the options is not an object, and the second option has no selected flag.
        // friends_lists is present but is expected to be ignored because options exist.
        val json = JSONObject(
            """{"title":"Sort","owner_id":-3,"section_id":"s1","target_block_ids":["b1","b2"],
               "options":[{"id":"new","text":"Newest","selected":true},7,{"id":"old","text":"Oldest"}],
               "friends_lists":[{"id":"ignored","text":"x"}]}"""
        )

        val button = CatalogButton.jsonParser.parse(json)!!

        // The option without a selected flag reads as false.
        assertEquals(listOf(CatalogFilterData("new", "Newest", true), CatalogFilterData("old", "Oldest", false)), button.filters)
        assertEquals(listOf("b1", "b2"), button.blocksIds)
        assertEquals(-3, button.ownerId)
        assertNull(button.blockId)

        val parcel = Parcel.obtain()
        button.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // Equality after the parcel shows that every compared field is written and read back.
        assertEquals(button, CatalogButton.CREATOR.createFromParcel(parcel))
    }

    @Test
    fun friendsListsAreUsedOnlyWithoutOptions() {
        val withLists = CatalogButton.jsonParser.parse(JSONObject("""{"title":"Lists","friends_lists":[{"id":"l1","text":"Family"}]}"""))!!
        val withNeither = CatalogButton.jsonParser.parse(JSONObject("""{"title":"None"}"""))!!

        assertEquals(listOf("l1"), withLists.filters!!.map { it.id })
        assertNull(withNeither.filters)
        // With no target_block_ids the block ids are an empty list, unlike the filters, which stay
        // null.
        assertEquals(emptyList<String>(), withNeither.blocksIds)
    }
}
