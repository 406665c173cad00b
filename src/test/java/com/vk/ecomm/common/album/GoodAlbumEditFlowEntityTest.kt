/*
 * Round-trips GoodAlbumEditFlowEntity through a Parcel and maps it to an album. An entity with
 * album id 15 must come back equal, with its item ids and owner. A null album id stays null, and
 * toGoodAlbum turns it into album 0 that keeps the title, count and hidden flag.
 */
package com.vk.ecomm.common.album

import android.os.Parcel
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoodAlbumEditFlowEntityTest {
    /**
     * Only the album id varies; owner -42, title "Summer", count 3, item ids 7, 8 and 9 and the
     * promote URL are fixed.
     */
    private fun entity(albumId: Int?) = GoodAlbumEditFlowEntity(
        UserId(-42), "Summer", albumId, null, 3, false, true, listOf(7L, 8L, 9L), emptyList(), "https://promote"
    )

    private fun roundTrip(entity: GoodAlbumEditFlowEntity): GoodAlbumEditFlowEntity {
        val parcel = Parcel.obtain()
        entity.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return GoodAlbumEditFlowEntity.CREATOR.createFromParcel(parcel)!!.also { parcel.recycle() }
    }

    @Test
    fun editedAlbumSurvivesTheTripBetweenScreens() {
        val restored = roundTrip(entity(15))

        assertEquals(entity(15), restored)
        assertEquals(listOf(7L, 8L, 9L), restored.allItemIds)
        assertEquals(UserId(-42), restored.ownerId)
        assertEquals("https://promote", restored.easypromoteUrl)
    }

    @Test
    fun newAlbumKeepsNoIdAndBecomesAlbumZero() {
        val restored = roundTrip(entity(null))

        assertNull(restored.albumId)
        val album = restored.toGoodAlbum()
        assertEquals(0, album.id)
        assertEquals("Summer", album.title)
        assertEquals(3, album.count)
        // The entity's flag pair is false then true, and the album comes out hidden.
        assertEquals(true, album.isHidden)
    }
}
