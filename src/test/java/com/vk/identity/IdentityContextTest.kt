/*
 * Checks IdentityContext built from requested types, identity card data parsed from JSON, an
 * ApiApplication and an index. When every requested type has a card, the test expects isComplete
 * to be false and toJson to map each type to that card's value. When a requested type has no card,
 * it expects isComplete to be true and toJson to be null. A Parcel round trip must keep the
 * request types, the index, the app and the same JSON answer.
 */
package com.vk.identity

import android.os.Parcel
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.identity.IdentityCardData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentityContextTest {
    private val app = ApiApplication(51, "Delivery", null, 7)

    /**
     * The phones and emails arrays are spliced in as raw JSON text, alongside empty addresses,
     * countries and cities and a max count of 3 each for phone, email and address. Passing "[]"
     * leaves that type with no card.
     */
    private fun cards(phones: String, emails: String) = IdentityCardData(
        JSONObject(
            "{\"phones\":$phones,\"emails\":$emails,\"addresses\":[],\"countries\":[],\"cities\":[]," +
                "\"limits\":[{\"type\":\"phone\",\"max_count\":3},{\"type\":\"email\",\"max_count\":3},{\"type\":\"address\",\"max_count\":3}]}"
        )
    )

    /**
     * One phone card and one email card, each with an id and a label. Their number and email
     * fields are the values toJson is expected to return.
     */
    private val phone = "[{\"id\":4,\"number\":\"+79001234567\",\"label\":{\"id\":1,\"name\":\"Mobile\"}}]"
    private val email = "[{\"id\":9,\"email\":\"ann@example.com\",\"label\":{\"id\":2,\"name\":\"Home\"}}]"

    @Test
    fun miniAppGetsTheSelectedCardOfEachRequestedType() {
        val context = IdentityContext(listOf("phone", "email"), cards(phone, email), app, 0)

        assertFalse(context.isComplete())
        val json = context.toJson()!!
        assertEquals("+79001234567", json.getString("phone"))
        assertEquals("ann@example.com", json.getString("email"))
        assertEquals(51, context.getAppId())
    }

    @Test
    fun missingRequestedTypeGivesNoAnswer() {
        val context = IdentityContext(listOf("phone", "email"), cards(phone, "[]"), app, 0)

        assertTrue(context.isComplete())
        assertNull(context.toJson())
    }

    @Test
    fun contextSurvivesRecreation() {
        val context = IdentityContext(listOf("phone", "email"), cards(phone, email), app, 2)
        val parcel = Parcel.obtain()
        context.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val restored = IdentityContext.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()

        assertEquals(listOf("phone", "email"), restored.requestTypes)
        assertEquals(2, restored.index)
        assertEquals(app, restored.app)
        // Comparing the JSON strings checks that the restored context gives the same answer, not
        // only that its fields match.
        assertEquals(context.toJson().toString(), restored.toJson().toString())
    }
}
