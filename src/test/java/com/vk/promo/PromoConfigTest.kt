/*
 * Round-trips a PromoConfig holding two PromoSlides through an Android Parcel and checks that it
 * comes back equal.
 */
package com.vk.promo

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromoConfigTest {

    @Test
    fun configWithItsSlidesSurvivesAParcel() {
        val config = PromoConfig(
            0x112233,
            listOf(PromoSlide(1, 2, 3, 4, 5, true), PromoSlide(6, 7, 8, 9, 10, false))
        )
        val parcel = Parcel.obtain()
        parcel.writeParcelable(config, 0)
        // Rewinds to the start, since reading would otherwise continue from where writing ended.
        parcel.setDataPosition(0)

        // The class loader lets the parcel find PromoConfig's creator when reading it back.
        val back = parcel.readParcelable<PromoConfig>(PromoConfig::class.java.classLoader)

        assertEquals(config, back)
        // Checks the second slide's last flag, false, directly, in addition to the equality check.
        assertEquals(false, back!!.slides[1].withChevron)
        // Returns the parcel to the pool; this line is reached only when the assertions pass.
        parcel.recycle()
    }
}
