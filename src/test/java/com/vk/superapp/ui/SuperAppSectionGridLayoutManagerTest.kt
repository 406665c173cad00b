/*
 * Checks how the section grid's span lookup sizes each entry from the item that the ItemSource
 * returns at that position, and how the column count follows the screen width. The lookup reads
 * items by position, so the order of the list below decides which span each assertion checks.
 */
package com.vk.superapp.ui

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.vk.superapp.holders.SectionHolder
import common.CompactSectionItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The grid of a super app section: compact items share a row, one a column, other items take the
 * whole row, and wide screens get twice the columns.
 */
@RunWith(RobolectricTestRunner::class)
class SuperAppSectionGridLayoutManagerTest {

    /**
     * Any object that implements CompactSectionItem counts as compact; nothing else about it is
     * read.
     */
    private object Compact : CompactSectionItem

    /**
     * Positions 0 and 2 are compact, and position 1 is a plain string that is not.
     */
    private val items = listOf(Compact, "header", Compact)

    private val source = object : SectionHolder.ItemSource {
        override fun getItem(position: Int): Any? = items[position]
    }

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun onAPhoneCompactItemsTakeHalfARowAndOthersAllOfIt() {
        val manager = SuperAppSectionGridLayoutManager(context, 4, source)
        val lookup = manager.spanSizeLookup
        assertEquals(2, lookup.getSpanSize(0))
        assertEquals(4, lookup.getSpanSize(1))
        assertEquals(2, lookup.getSpanSize(2))
        assertEquals(2, manager.spanCount)
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun onAWideScreenCompactItemsTakeAQuarterOfARow() {
        // The qualifier gives an 800dp-wide screen, where a compact item gets 1 of 4 spans instead
        // of 2.
        val manager = SuperAppSectionGridLayoutManager(context, 4, source)
        assertEquals(4, manager.getColumnCount(context))
        assertEquals(1, manager.spanSizeLookup.getSpanSize(0))
        assertEquals(4, manager.spanSizeLookup.getSpanSize(1))
        assertEquals(4, manager.spanCount)
    }
}
