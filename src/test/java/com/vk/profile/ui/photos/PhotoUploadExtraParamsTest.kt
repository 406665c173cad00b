/*
 * Writes a PhotoUploadExtraParams and a PhotoAlbum into an Android Parcel under Robolectric and
 * reads each back through its CREATOR. It then checks the fields that must survive the trip.
 * Rewinding to position 0 before reading is required, because writing leaves the cursor at the end
 * of the data.
 */
package com.vk.profile.ui.photos

import android.os.Parcel
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.PhotoAlbum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotoUploadExtraParamsTest {

    @Test
    fun uploadTargetOfAnAlbumSurvivesBeingPassedBetweenScreens() {
        val album = PhotoAlbum().apply {
            id = 17
            ownerId = UserId(-42L)
            title = "Trips"
            size = 3
        }
        // Built from the album alone; the restored object is expected to expose the album's id 17
        // and owner -42.
        val params = PhotoUploadExtraParams(album)

        val parcel = Parcel.obtain()
        params.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = PhotoUploadExtraParams.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()

        assertEquals(17, restored.albumId)
        assertEquals(UserId(-42L), restored.ownerId)
    }

    @Test
    fun albumItselfRoundTrips() {
        val album = PhotoAlbum().apply { id = -6; ownerId = UserId(5L); title = "Profile"; size = 9 }
        val parcel = Parcel.obtain()
        album.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = PhotoAlbum.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()
        // A negative id and a positive owner are both expected back unchanged, along with title
        // and size.
        assertEquals(listOf(-6, 5L, "Profile", 9), listOf(restored.id, restored.ownerId.value, restored.title, restored.size))
    }
}
