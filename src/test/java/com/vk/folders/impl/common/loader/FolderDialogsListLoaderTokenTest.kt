/*
 * Round-trips a FolderDialogsListLoaderToken through a Bundle written to a Parcel and read back,
 * as saved state is, then checks that the token keeps its id and compares equal only by that id.
 */
package com.vk.folders.impl.common.loader

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FolderDialogsListLoaderTokenTest {

    @Test
    fun aTokenSurvivesTheSavedStateOfItsList() {
        val bundle = Bundle()
        bundle.putParcelable("token", FolderDialogsListLoaderToken(42))
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        // After writing, the parcel's cursor sits at its end, so it is rewound before reading or
        // createFromParcel would find no data.
        parcel.setDataPosition(0)
        val restored = Bundle.CREATOR.createFromParcel(parcel)
        // The restored bundle needs the token's class loader to unparcel the token class when
        // getParcelable reads it.
        restored.classLoader = FolderDialogsListLoaderToken::class.java.classLoader
        parcel.recycle()

        @Suppress("DEPRECATION")
        val token = restored.getParcelable<FolderDialogsListLoaderToken>("token")!!
        assertEquals(42, token.id)
        assertEquals(FolderDialogsListLoaderToken(42), token)
        assertNotEquals(FolderDialogsListLoaderToken(43), token)
    }
}
