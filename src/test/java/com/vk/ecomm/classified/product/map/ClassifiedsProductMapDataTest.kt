/*
 * Round-trips two map-related Parcelables and compares what comes back. ClassifiedsProductMapData
 * must keep every field, a null subtitle included, and ClassifiedsGeoData must keep a false
 * visibility flag.
 */
package com.vk.ecomm.classified.product.map

import android.os.Parcel
import com.vk.ecomm.classified.impl.geo.ClassifiedsGeoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassifiedsProductMapDataTest {
    /**
     * Writes with the first lambda, rewinds to position 0 and reads with the second; the parcel is
     * recycled only after the read has built its result.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun mapArgumentsKeepThePlaceOfTheProduct() {
        // The null subtitle checks that a missing value comes back as null and not as some other
        // value.
        val data = ClassifiedsProductMapData("Bike", null, "Tverskaya 1", 15, 55.75f, 37.61f)

        val restored = roundTrip({ data.writeToParcel(it, 0) }, { ClassifiedsProductMapData.CREATOR.createFromParcel(it)!! })

        assertEquals("Bike", restored.title)
        assertNull(restored.subtitle)
        assertEquals("Tverskaya 1", restored.address)
        assertEquals(15, restored.zoom)
        assertEquals(55.75f, restored.latitude)
        assertEquals(37.61f, restored.longitude)
    }

    @Test
    fun geoDataKeepsItsVisibility() {
        // The visibility flag is false, so the assertion on it shows the value was read back
        // rather than matching by chance a true default.
        val geo = ClassifiedsGeoData("Moscow", "Tverskaya 1", "2 km", false)

        val restored = roundTrip({ geo.writeToParcel(it, 0) }, { ClassifiedsGeoData.CREATOR.createFromParcel(it) as ClassifiedsGeoData })

        assertEquals(geo.title, restored.title)
        assertEquals(geo.subtitle, restored.subtitle)
        assertFalse(restored.visible)
    }
}
