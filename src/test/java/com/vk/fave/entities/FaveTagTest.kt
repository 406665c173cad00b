/*
 * Checks FaveTag's JSON parse and its Serializer round trip through a byte stream. Equality and
 * hash code must depend on both id and name. A JSON object without id or without name must fail
 * with JSONException.
 */
package com.vk.fave.entities

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

@RunWith(RobolectricTestRunner::class)
class FaveTagTest {

    @Test
    fun parsedTagSurvivesTheSerializerAndEqualsOnIdAndName() {
        val tag = FaveTag.parse(JSONObject("""{"id": 7, "name": "Recipes"}"""))

        val bytes = ByteArrayOutputStream()
        tag.serializeTo(Serializer.of(DataOutputStream(bytes)))
        // Reads back from the very bytes written above, so the tag's write and read must agree
        // field for field and in the same order.
        val read = FaveTag.CREATOR.createFromSerializer(Serializer.of(DataInputStream(ByteArrayInputStream(bytes.toByteArray()))))!!

        assertEquals(tag, read)
        assertEquals(7, read.id)
        assertEquals("Recipes", read.name)
        assertEquals(tag.hashCode(), read.hashCode())
        assertNotEquals(tag, FaveTag(7, "Travel"))
        assertNotEquals(tag, FaveTag(8, "Recipes"))
    }

    @Test
    fun missingIdOrNameFailsTheParse() {
        for (json in listOf("""{"name": "x"}""", """{"id": 1}""")) {
            try {
                FaveTag.parse(JSONObject(json))
                // fail throws an AssertionError, not a JSONException, so the catch below doesn't
                // swallow it.
                fail("parsed $json")
            } catch (expected: JSONException) {
            }
        }
    }
}
