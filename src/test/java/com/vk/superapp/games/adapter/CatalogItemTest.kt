/*
 * Checks CatalogItem's isSameItem, which decides whether two rows are the same row, and
 * isContentEqual, which decides whether that row must rebind. The rows covered are keyed header
 * rows, empty rows, flagged loading rows and category rows. Activity rows also derive
 * achievementInfo from text split at ''' markers.
 */
package com.vk.superapp.games.adapter

import com.vk.api.generated.apps.dto.AppsActivityItemDto
import com.vk.api.generated.apps.dto.AppsMiniappsCatalogItemHeaderDto
import com.vk.api.generated.users.dto.UsersUserFullDto
import com.vk.superapp.api.dto.app.catalog.section.AppsCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import xsna.CatalogViewTypes

/**
 * The games catalog's rows as a list diff sees them: a row is the same row by its identity and
 * rebinds when its content changes; rows of other kinds never match.
 */
class CatalogItemTest {

    /**
     * Only the id and the title vary; the header DTO is the same for every row.
     */
    private fun header(id: Int, title: String) =
        CatalogItem.KeyedItem.HeaderItem(id, title, AppsMiniappsCatalogItemHeaderDto("Games"))

    @Test
    fun aKeyedRowIsTheSameRowByItsIdAndRebindsWhenItsTitleChanges() {
        val row = header(7, "Popular")
        assertEquals(CatalogViewTypes.HEADER, row.getItemType())
        // A header row's default block type is TOP.
        assertEquals(CatalogItem.BlockType.TOP, row.blockType)

        assertTrue(row.isSameItem(header(7, "Popular")))
        assertTrue(row.isContentEqual(header(7, "Popular")))
        // The same id with a new title is the same row, but its content differs, so it rebinds in
        // place.
        assertTrue(row.isSameItem(header(7, "New")))
        assertFalse(row.isContentEqual(header(7, "New")))
        assertFalse(row.isSameItem(header(8, "Popular")))

        val divided = header(7, "Popular").apply { hasDivider = true }
        // hasDivider takes part in content equality.
        assertFalse(row.isContentEqual(divided))
        // copyBlockFrom returns the row, so it can be compared directly; copying from an equal row
        // keeps the two content-equal.
        assertTrue(row.isContentEqual(header(7, "Popular").copyBlockFrom(row)))

        // An EmptyItem never matches a header, but two EmptyItems are the same row.
        assertFalse(CatalogItem.KeyedItem.EmptyItem().isSameItem(row))
        assertTrue(CatalogItem.KeyedItem.EmptyItem().isSameItem(CatalogItem.KeyedItem.EmptyItem()))
    }

    @Test
    fun flaggedRowsAndRenamedCategoriesAreNeverTheSameRow() {
        val loading = CatalogItem.FlaggedItem.FlaggedLoadingItem()
        // A loading row is not the same row even as itself, so a diff always replaces it.
        assertFalse(loading.isSameItem(loading))
        assertFalse(loading.isContentEqual(loading))

        val category = CatalogItem.Section.CategoryItem(AppsCategory("puzzles", "Puzzles"), "puzzles")
        assertTrue(category.isSameItem(CatalogItem.Section.CategoryItem(AppsCategory("puzzles", "Puzzles"), "puzzles")))
        // Category rows with the same id and a different name are different rows.
        assertFalse(category.isSameItem(CatalogItem.Section.CategoryItem(AppsCategory("puzzles", "Logic"), "puzzles")))
    }

    /**
     * Defaults to user 1 and date 100; the last argument, 2, is the row's badgeCount.
     */
    private fun activity(text: String?, user: Long = 1L, date: Int = 100) = CatalogItem.Section.Activity(
        "track", null, UsersUserFullDto(user, "Ann", "Lee", null),
        AppsActivityItemDto.TypeDto.STICKERS_ACHIEVEMENT, date, null, null, text, null, 2
    )

    @Test
    fun anAchievementActivityTellsItsPartsBetweenTheMarkers() {
        // Splitting at ''' gives five parts: "a", "won a pack", "Open", "Stickers", "e". Parts two
        // to four become the description, the button title and the title text.
        val info = activity("a'''won a pack'''Open'''Stickers'''e").achievementInfo!!
        assertEquals("won a pack", info.description)
        assertEquals("Open", info.buttonTitle)
        assertEquals("Stickers", info.titleText)

        assertNull(activity("no markers").achievementInfo)
        assertNull(activity(null).achievementInfo)
        // This text has the same marker count as the valid one but a line break inside a part, and
        // it still yields null.
        assertNull(activity("a'''b\nc'''d'''e'''f").achievementInfo)
    }

    @Test
    fun anActivityIsTheSameRowForTheSameUserAndAppAndRebindsOnAnyChange() {
        val row = activity("x", date = 100)
        // Same user and app means the same row, though the text and date differ and so force a
        // rebind.
        assertTrue(row.isSameItem(activity("y", date = 200)))
        assertFalse(row.isContentEqual(activity("y", date = 200)))
        assertTrue(row.isContentEqual(activity("x", date = 100)))
        // A different user makes a different row.
        assertFalse(row.isSameItem(activity("x", user = 2L)))
        assertEquals(2, row.badgeCount)
    }
}
