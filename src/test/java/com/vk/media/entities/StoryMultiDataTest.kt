/*
 * Checks that a StoryMultiData put in an Intent's "story" extra survives a trip through a Parcel
 * with its upload id, editor params, common params and the stories in order. A file-backed photo
 * and an encoder-backed video are sent, so both kinds of story are checked after unmarshalling.
 */
package com.vk.media.entities

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import com.vk.dto.camera.CameraVideoEncoderParameters
import com.vk.dto.stories.StoryMediaData
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.dto.stories.model.StoryUploadParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StoryMultiDataTest {

    /** The upload screens read the stories from the intent's "story" extra after it crossed a parcel. */
    @Test
    fun storiesReachTheUploadScreenThroughTheIntentInOrder() {
        val photo = StoryMediaData.FACTORY.ofFile(File("/sdcard/a.jpg"), StoryUploadParams().setOwnerId(5))
        // An encoder-backed story has no file of its own, only the encoder's input file, which the
        // checks below rely on.
        val video = StoryMediaData.FACTORY.ofEncoder(CameraVideoEncoderParameters(File("/sdcard/b.mp4")), StoryUploadParams().setOwnerId(6))
        val common = CommonUploadParams().setOwnerId(5).setReceiverIds(listOf(7, 8))
        val sent = Intent().putExtra("story", StoryMultiData(listOf(photo, video), StoryEditorParams(), common, 42))

        val parcel = Parcel.obtain()
        // Writes the extras Bundle to a Parcel and reads it back from position 0, as happens when
        // an Intent crosses to another component.
        sent.extras!!.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent().putExtras(Bundle.CREATOR.createFromParcel(parcel))
        parcel.recycle()
        // Without the test's class loader, getParcelableExtra could not find the StoryMultiData
        // class when it unmarshals the extra.
        received.setExtrasClassLoader(javaClass.classLoader)

        val data = received.getParcelableExtra<StoryMultiData>("story")!!
        assertEquals(42, data.uploadId)
        assertEquals(StoryEditorParams(), data.editorParams)
        assertEquals(listOf(7, 8), data.commonUploadParams.receiverIds)
        assertEquals(2, data.stories.size)
        assertTrue(data.stories[0].hasFile())
        assertEquals(File("/sdcard/a.jpg"), data.stories[0].file)
        assertEquals(5, data.stories[0].uploadParams.ownerId)
        // Only the photo reports a file; the video's path is reached through
        // encoderParameters.inputFile instead.
        assertFalse(data.stories[1].hasFile())
        assertNull(data.stories[1].file)
        assertEquals(File("/sdcard/b.mp4"), data.stories[1].encoderParameters.inputFile)
        assertEquals(6, data.stories[1].uploadParams.ownerId)
    }
}
