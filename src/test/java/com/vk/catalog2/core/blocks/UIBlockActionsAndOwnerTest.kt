/*
 * Round-trips action blocks and owner blocks through a Parcel with their CREATORs and compares
 * each read block with the original. The tests also check that copies get their own lists and
 * profile objects. They check that the show-all action's section id takes part in equality. They
 * also check that an owner block's equality follows the member status of the group it holds.
 */
package com.vk.catalog2.core.blocks

import android.os.Parcel
import android.os.Parcelable
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.actions.UIBlockActionClearRecents
import com.vk.catalog2.core.blocks.actions.UIBlockActionShowAll
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import either.left
import either.right
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UIBlockActionsAndOwnerTest {

    /**
     * Writes the block, rewinds the parcel to its start and reads it back with the given creator.
     * Without the rewind, the read would begin after the written data.
     */
    private fun <T : Parcelable> roundTrip(block: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        block.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    @Test
    fun actionBlocksComeBackFromTheirParcelsAndCopyTheirLists() {
        val showAll = UIBlockActionShowAll("all", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "ref", 3, listOf("e"), "Show all", "section-9")
        val readAll = roundTrip(showAll, UIBlockActionShowAll.CREATOR)
        assertEquals(showAll, readAll)
        assertEquals("section-9", readAll.sectionId)
        assertEquals(3, showAll.index)
        assertEquals("all", readAll.actionId)
        // Only the last argument, the section id, differs here, so it must take part in equality.
        assertNotEquals(showAll, UIBlockActionShowAll("all", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "ref", 3, listOf("e"), "Show all", "other"))

        val clear = UIBlockActionClearRecents("clear", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "ref", 0, emptyList(), listOf("b1", "b2"))
        val readClear = roundTrip(clear, UIBlockActionClearRecents.CREATOR)
        assertEquals(listOf("b1", "b2"), readClear.blockIds)
        assertEquals(clear.hashCode(), readClear.hashCode())
        // The copy must hold a new list, not share the original's list.
        assertNotSame(clear.blockIds, clear.copy().blockIds)

        val filters = UIBlockActionShowFilters("f", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_ACTION, "ref", 2, emptyList(), "action-1", listOf(CatalogFilterData("new", "New", true)))
        val readFilters = roundTrip(filters, UIBlockActionShowFilters.CREATOR)
        assertEquals(filters, readFilters)
        // The stable key is "f", the id passed first.
        assertEquals("f", readFilters.stableKey)
        // The copy reports version 2, the number passed in fifth position.
        assertEquals(2, filters.copy().version)
    }

    @Test
    fun anOwnerBlockKeepsAProfileOrAGroupAndCopiesIt() {
        val profile = UserProfile().apply { uid = UserId(5); fullName = "Anna"; friendStatus = 3 }
        // left() wraps the profile as the left side of the either. The owner id 5 matches the
        // profile's uid.
        val user = UIBlockOwner("o1", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_NONE, "ref", UserId(5), emptyList(), emptySet(), null, left(profile))
        val readUser = roundTrip(user, UIBlockOwner.CREATOR)
        assertEquals(user, readUser)
        assertEquals(UserId(5), readUser.getProfileOrGroupId())
        // The copy holds its own profile object instead of sharing the original's.
        assertNotSame(profile, (user.copy() as UIBlockOwner).profileOrGroup.leftOrNull())

        val group = Group(UserId(-9), "Club", null, null, memberStatus = 1)
        val club = UIBlockOwner("o2", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_NONE, "ref", UserId(-9), emptyList(), emptySet(), null, right(group))
        // A group's owner id is negative, so its string form keeps the minus sign.
        assertEquals("-9", roundTrip(club, UIBlockOwner.CREATOR).getOwnerIdString())
        // a group never equals a profile, and a changed member status makes the blocks differ
        assertNotEquals(user, club)
        // The copy is taken before the member status changes. The next assert expects the copy not
        // to follow that change, so copies hold their own group object and equality compares the
        // status.
        val left = club.copy()
        group.memberStatus = 0
        assertNotEquals(club, left)
    }
}
