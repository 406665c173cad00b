/*
 * Checks that EntryMethod.fromOrdinal returns the entry at an in-range ordinal and falls back to
 * Unknown for ordinals past either end, here 99 and -1.
 */
package com.vk.navigation.marked

import org.junit.Assert.assertEquals
import org.junit.Test

class FragmentWithGlobalSearchTest {

    @Test
    fun entryMethodFromOrdinalFallsBackToUnknown() {
        val companion = FragmentWithGlobalSearch.EntryMethod.Companion
        assertEquals(FragmentWithGlobalSearch.EntryMethod.FeedScreenSearchIcon, companion.fromOrdinal(3))
        assertEquals(FragmentWithGlobalSearch.EntryMethod.SuperAppBottomIconLongTap, companion.fromOrdinal(7))
        assertEquals(FragmentWithGlobalSearch.EntryMethod.Unknown, companion.fromOrdinal(99))
        assertEquals(FragmentWithGlobalSearch.EntryMethod.Unknown, companion.fromOrdinal(-1))
    }
}
