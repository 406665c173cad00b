/*
 * Checks EventState: a byte round trip keeps the current and saved id/timestamp pairs apart, and
 * currentIndex numbers each distinct id in the order it was first seen.
 */
package com.vk.stat.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStateTest {

    @Test
    fun bytesRoundTripKeepsCurrentAndSavedApart() {
        val state = EventState()
        // needSave also makes 3 and "100" the saved pair; the plain update below moves only the
        // current id, to 4.
        state.update(EventState.State(3, "100"), needSave = true)
        state.update(EventState.State(4, "200"))

        val back = EventState.fromBytes(EventState.toBytes(state))

        assertEquals(state, back)
        assertEquals(4, back.currentId)
        assertEquals(3, back.savedId)
        assertEquals("100", back.savedTimestamp)
    }

    @Test
    fun emptyStateGivesZerosAndIndexesCountNewNumbersOnly() {
        val state = EventState()
        assertEquals(0, state.currentId)
        assertEquals("", state.savedTimestamp)
        assertEquals(0, state.currentIndex)

        state.update(EventState.State(7, "1"))
        assertEquals(1, state.currentIndex)
        state.update(EventState.State(9, "2"))
        assertEquals(2, state.currentIndex)
        // A repeat of 7 gets back its first index, 1, not a third one.
        state.update(EventState.State(7, "3"))
        assertEquals(1, state.currentIndex)
    }
}
