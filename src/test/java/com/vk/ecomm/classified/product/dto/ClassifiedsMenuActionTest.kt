/*
 * Checks how ClassifiedsMenuAction comes back from a Parcel, both after its own writeToParcel and
 * from hand-built parcels. The hand-built ones hold a type string followed by a URL string, the
 * layout the tests rely on. They show that an unknown or null type name falls back to BTN_MAIN
 * while the URL is kept as written.
 */
package com.vk.ecomm.classified.product.dto

import android.os.Parcel
import com.vk.api.generated.classifieds.dto.ClassifiedsYoulaItemActionButtonDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassifiedsMenuActionTest {
    /**
     * Writes each string in order, null included, then rewinds so the CREATOR reads from the
     * start.
     */
    private fun parcelOf(vararg strings: String?): Parcel = Parcel.obtain().apply {
        strings.forEach { writeString(it) }
        setDataPosition(0)
    }

    @Test
    fun menuActionTravelsByItsWireName() {
        val parcel = Parcel.obtain()
        ClassifiedsMenuAction(ClassifiedsYoulaItemActionButtonDto.TypeDto.BTN_STOP, "https://youla/stop").writeToParcel(parcel, 0)
        // Without rewinding, the position would stay at the end of the written data and the read
        // would start there.
        parcel.setDataPosition(0)

        val restored = ClassifiedsMenuAction.CREATOR.createFromParcel(parcel)!!

        assertEquals(ClassifiedsYoulaItemActionButtonDto.TypeDto.BTN_STOP, restored.type)
        assertEquals("https://youla/stop", restored.url)
    }

    @Test
    fun unknownOrMissingTypeFallsBackToTheMainButton() {
        val unknown = ClassifiedsMenuAction.CREATOR.createFromParcel(parcelOf("btn_unknown", null))!!
        assertEquals(ClassifiedsYoulaItemActionButtonDto.TypeDto.BTN_MAIN, unknown.type)
        assertNull(unknown.url)

        val missing = ClassifiedsMenuAction.CREATOR.createFromParcel(parcelOf(null, "https://x"))!!
        assertEquals(ClassifiedsYoulaItemActionButtonDto.TypeDto.BTN_MAIN, missing.type)
        assertEquals("https://x", missing.url)
    }
}
