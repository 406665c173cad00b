/*
 * Checks VmojiConstructorOpenParamsModel's Parcelable round trip, including a null middle field:
 * the model is written, the parcel rewound to position 0, and the model read back through CREATOR.
 * It also checks that fromDto returns null for a null DTO and copies a DTO's three fields in
 * order.
 */
package com.vk.vmoji.character.model

import android.os.Parcel
import com.vk.api.generated.vmoji.dto.VmojiConstructorOpenParamsDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VmojiConstructorOpenParamsModelTest {

    @Test
    fun readsBackWhatItWritesInOrderWithNulls() {
        val model = VmojiConstructorOpenParamsModel("hair", null, "long")
        val parcel = Parcel.obtain()
        model.writeToParcel(parcel, 0)
        // The rewind is required; reading from the write position would start past the written
        // data.
        parcel.setDataPosition(0)
        assertEquals(model, VmojiConstructorOpenParamsModel.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun aMissingDtoGivesNoModel() {
        assertNull(VmojiConstructorOpenParamsModel.fromDto(null))
        assertEquals(
            VmojiConstructorOpenParamsModel("s", "c", "v"),
            VmojiConstructorOpenParamsModel.fromDto(VmojiConstructorOpenParamsDto("s", "c", "v"))
        )
    }
}
