/*
 * Builds a placeholder layout from JSON with placeholder_meta and another without it, then passes
 * each through a Serializer byte round trip. The meta's title and text are expected to become the
 * restriction, and its absence to give null. Each copy must equal its source while the two layouts
 * differ.
 */
package com.vk.catalog2.core.api.dto.layout

import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicDynamicRestriction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A placeholder block's layout: read from the server's JSON, kept through the Serializer. */
@RunWith(RobolectricTestRunner::class)
class CatalogPlaceholderLayoutTest {

    /**
     * Writes the layout to bytes and reads it back with the test class's loader; the cast fails if
     * deserialization yields another type.
     */
    private fun copy(layout: CatalogPlaceholderLayout) =
        Serializer.deserialize(Serializer.toBytes(layout), javaClass.classLoader!!) as CatalogPlaceholderLayout

    @Test
    fun aPlaceholderLayoutKeepsItsRestrictionOrItsLackOfOne() {
        val json = JSONObject().put("name", "placeholder").put("title", "Music")
            .put("placeholder_meta", JSONObject().put("title", "Not available").put("text", "Music is not available in your country"))
        val restricted = CatalogPlaceholderLayout(json)
        assertEquals(CatalogViewType.PLACEHOLDER, restricted.viewType)
        assertEquals("Music", restricted.title)
        assertEquals(MusicDynamicRestriction("Not available", "Music is not available in your country"), restricted.restriction)
        // Equality after the copy shows that the restriction is written out as well.
        assertEquals(restricted, copy(restricted))

        // no placeholder_meta: no restriction, and a copy keeps none
        val plain = CatalogPlaceholderLayout(JSONObject().put("name", "placeholder").put("title", "Music"))
        assertNull(plain.restriction)
        assertNull(copy(plain).restriction)
        assertEquals(plain, copy(plain))
        // Only the restriction differs between the two layouts, so equality must compare it.
        assertNotEquals(plain, restricted)
    }
}
