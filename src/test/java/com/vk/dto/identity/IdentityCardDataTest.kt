/*
 * Tests IdentityCardData, which holds phone, email and address cards plus countries, cities and
 * per-type limits read from JSON. setUp installs the Robolectric application in AppContextHolder
 * before every test. The selection test relies on the static setSelectedId, whose saved id the
 * instance method getSelectedCardId then reads.
 */
package com.vk.dto.identity

import org.robolectric.RuntimeEnvironment
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentityCardDataTest {

    /**
     * Limits are phone 2, email 3 and address 1. Two phones reach their limit, one email stays
     * under its limit, and addresses is empty.
     */
    private val json = JSONObject(
        """{"phones": [{"label": {"id": 1, "name": "Home"}, "number": "+7 900", "id": 10},
                       {"label": {"id": 2, "name": "Work"}, "number": "+7 901", "id": 11}],
            "emails": [{"label": {"id": 1, "name": "Home"}, "email": "a@b.c", "id": 20}],
            "addresses": [],
            "countries": [{"id": 1, "title": "Russia"}],
            "cities": [{"id": 2, "title": "Moscow"}],
            "limits": [{"type": "phone", "max_count": 2}, {"type": "email", "max_count": 3}, {"type": "address", "max_count": 1}]}"""
    )

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun cardsFromJsonRoundTripAndKnowTheirLimits() {
        val data = IdentityCardData(json)
        // Two phones against max_count 2 count as reached, and one email against 3 does not.
        assertTrue(data.isLimitReached("phone"))
        assertFalse(data.isLimitReached("email"))
        // hasEmptyType is true here because one listed type, address, has no cards.
        assertTrue(data.hasEmptyType(listOf("phone", "address")))
        assertEquals(listOf("Home", "Work"), data.getLabels("phone").map { it.name })
        assertEquals("Moscow", data.findCityById(2)!!.title)

        val back = Serializer.fromBytes<IdentityCardData>(Serializer.toBytes(data), javaClass.classLoader)!!
        assertEquals(data.phones, back.phones)
        assertEquals(data.emails, back.emails)
        assertTrue(back.isLimitReached("phone"))
        // getCardById finds a card by type and id, here phone 11.
        assertEquals("+7 901", (back.getCardById("phone", 11) as IdentityPhone).number)
    }

    @Test
    fun selectedCardFollowsTheSavedIdAndFallsBackToTheFirst() {
        val data = IdentityCardData(json)
        // With nothing saved, the first phone's id, 10, is selected.
        assertEquals(10, data.getSelectedCardId("phone"))
        IdentityCardData.setSelectedId("phone", 11)
        assertEquals(11, data.getSelectedCardId("phone"))
        IdentityCardData.setSelectedId("phone", 99)
        // A saved id with no matching card, 99, falls back to the first phone.
        assertEquals(10, data.getSelectedCardId("phone"))
        // With no address cards, getSelectedCard returns null.
        assertNull(data.getSelectedCard("address"))
    }

    @Test
    fun puttingAKnownCardReplacesItInPlace() {
        val data = IdentityCardData(json)
        // The new phone has id 10, like the first card, so it replaces that card at index 0
        // instead of being appended.
        data.putCard(IdentityPhone(IdentityLabel(2, "Work"), "+7 999", 10))
        assertEquals(listOf("+7 999", "+7 901"), data.phones.map { it.number })
        // removeCard drops the card, leaving one phone.
        data.removeCard(data.phones[0])
        assertEquals(1, data.phones.size)
    }
}
