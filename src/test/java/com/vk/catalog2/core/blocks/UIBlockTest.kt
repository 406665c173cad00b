/*
 * Uses a hint block with drag-and-drop actions to check base block behaviour. A Parcel round trip
 * must keep every field and the sequence, and the drag-drop set keeps one action per class. A copy
 * must be equal with the same hash, yet get a new sequence and new action objects. The tests also
 * check that edit and reorder actions with equal fields differ, and that the type enums map
 * unknown or null ids to UNKNOWN.
 */
package com.vk.catalog2.core.blocks

import android.os.Parcel
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogHint
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockActionDnDEdit
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockActionDnDReorder
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UIBlockTest {

    /**
     * An edit action whose only varying part is its block id.
     */
    private fun edit(id: String) =
        UIBlockActionDnDEdit(id, CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "edit", UserId(5), listOf("t"), null)

    /**
     * The hint fields are fixed, with stable key "hint-1" and one inner edit action; only the
     * drag-drop set changes from test to test.
     */
    private fun hint(actions: Set<com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction>) =
        UIBlockHint(
            "block-1", CatalogViewType.HEADER, CatalogDataType.DATA_TYPE_NONE, "sub", UserId(-7), listOf("a", "b"), actions,
            "hint-1", "Title", "Text", CatalogHint.HintType.TOOLTIP, true, listOf(edit("inner"))
        )

    @Test
    fun aBlockComesBackFromItsParcelWithAllFieldsAndItsSequence() {
        val block = hint(setOf(edit("e1")))
        val parcel = Parcel.obtain()
        block.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val read = UIBlockHint.CREATOR.createFromParcel(parcel)!!

        assertEquals(block, read)
        // The sequence survives the parcel, whereas a copy gets a new one.
        assertEquals(block.sequence, read.sequence)
        assertEquals("hint-1", read.stableKey)
        assertEquals(CatalogHint.HintType.TOOLTIP, read.type)
        assertEquals(UserId(-7), read.ownerId)
        assertTrue(read.isDnDEditable)
        // Only an edit action was given, so reordering stays off.
        assertFalse(read.isDnDReorderable)
        assertEquals(listOf(edit("inner")), read.actions)
    }

    @Test
    fun dragDropActionsAreKeyedByClassSoTheLastOfAClassWins() {
        // linkedSetOf keeps insertion order, so "second" is added last and is the action expected
        // to remain.
        val block = hint(linkedSetOf(edit("first"), edit("second")))

        assertEquals(1, block.dragDropActionSet.size)
        assertEquals("second", block.dragDropActionSet.single().blockId)
        assertTrue(block.isDnDEditable)
    }

    @Test
    fun aCopyIsEqualButHasItsOwnSequenceAndObjects() {
        val block = hint(setOf(UIBlockActionDnDReorder("r", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, null, UserId(1), emptyList(), null)))

        val copy = block.copy()

        assertEquals(block, copy)
        assertEquals(block.hashCode(), copy.hashCode())
        // The blocks are equal even though their sequences differ, so the sequence is left out of
        // equality and hashCode.
        assertNotEquals(block.sequence, copy.sequence)
        assertNotSame(block.actions[0], copy.actions[0])
        assertTrue(copy.isDnDReorderable)
    }

    @Test
    fun editAndReorderActionsWithTheSameFieldsDiffer() {
        val reorder = UIBlockActionDnDReorder("e", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "edit", UserId(5), listOf("t"), null)

        // Same fields but different classes, so the two actions are not equal.
        assertNotEquals(edit("e"), reorder)
        assertEquals(edit("e"), edit("e"))
    }

    @Test
    fun unknownTypeIdsReadAsUnknown() {
        assertEquals(CatalogViewType.UNKNOWN, CatalogViewType.fromId("no_such_layout"))
        assertEquals(CatalogDataType.UNKNOWN, CatalogDataType.fromId(null))
        // A known id maps back to its own constant.
        assertEquals(CatalogViewType.TRIPLE_STACKED_SLIDER, CatalogViewType.fromId(CatalogViewType.TRIPLE_STACKED_SLIDER.id))
    }
}
