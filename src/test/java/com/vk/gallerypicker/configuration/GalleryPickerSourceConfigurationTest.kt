/*
 * Checks that a GalleryPickerSourceConfiguration still equals itself after being written to a
 * Parcel and read back. It covers the case with every constructor argument given and the
 * no-argument default, which has a null entry point and the photo-flow-redesign flag off.
 */
package com.vk.gallerypicker.configuration

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryPickerSourceConfigurationTest {
    /**
     * Writes the config, then rewinds the parcel to position 0 so the creator reads from the
     * start. The parcel is recycled only after the copy has been built from it.
     */
    private fun roundTrip(config: GalleryPickerSourceConfiguration): GalleryPickerSourceConfiguration {
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return GalleryPickerSourceConfiguration.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun theConfigurationSurvivesAParcel() {
        val config = GalleryPickerSourceConfiguration(true, GalleryPickerSourceConfiguration.EntryPoint.ALBUM_CREATION, false)
        assertEquals(config, roundTrip(config))
    }

    @Test
    fun theDefaultHasNoEntryPointAndSurvivesAParcel() {
        val config = GalleryPickerSourceConfiguration()
        assertNull(config.entryPoint)
        assertFalse(config.isPhotoFlowRedesign)
        assertEquals(config, roundTrip(config))
    }
}
