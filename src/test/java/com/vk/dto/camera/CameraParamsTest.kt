/*
 * Checks that camera and clip parameter objects come back intact after a Serializer byte round
 * trip, and that two small static lookups give the expected answers. Each round trip writes the
 * object with Serializer.toBytes, reads it back with Serializer.fromBytes using the test class's
 * loader, and then compares the fields.
 */
package com.vk.dto.camera

import com.vk.core.serialize.Serializer
import com.vk.dto.codec.AudioMessageCodecSampleRate
import com.vk.dto.common.clips.ClipVideoItem
import com.vk.dto.music.StoryMusicInfo
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraParamsTest {

    @Test
    fun encoderParametersRoundTripButForgetForceReencode() {
        val input = File.createTempFile("input", ".mp4")
        // The input file is passed only through the constructor, yet the read-back copy must still
        // hold an equal inputFile.
        val params = CameraVideoEncoderParameters(input)
        params.outputFile = File("/sdcard/out.mp4")
        params.width = 1080
        params.height = 1920
        params.reversed = true
        params.cropRect = intArrayOf(0, 10, 1080, 1910)
        // forceReencode is set to true here, but the read-back copy is expected to hold false, so
        // this flag is not carried through the serializer.
        params.forceReencode = true
        val back = Serializer.fromBytes<CameraVideoEncoderParameters>(Serializer.toBytes(params), javaClass.classLoader)!!
        assertEquals(input, back.inputFile)
        assertEquals(File("/sdcard/out.mp4"), back.outputFile)
        assertEquals(1920, back.height)
        assertTrue(back.reversed)
        assertArrayEquals(intArrayOf(0, 10, 1080, 1910), back.cropRect)
        assertFalse(back.forceReencode)
        // The pair (1920, 1080) counts as full HD and (1280, 720) does not.
        assertTrue(CameraVideoEncoderParameters.isFullHd(1920, 1080))
        assertFalse(CameraVideoEncoderParameters.isFullHd(1280, 720))
    }

    @Test
    fun videoToClipInputKeepsTheClipAndItsSource() {
        val clip = ClipVideoItem("/sdcard/c.mp4", 100, 5100, 2f, musicInfo = StoryMusicInfo("Song", "Band", null))
        // Only the first and last arguments of the info are checked after reading back, as
        // videoFromCreate and videoId.
        val input = VideoToClipInput(clip, VideoToClipInfo(true, -5L, 77L))
        val back = Serializer.fromBytes<VideoToClipInput>(Serializer.toBytes(input), javaClass.classLoader)!!
        assertEquals(clip, back.clipVideoItem)
        assertEquals(77L, back.clipInfo.videoId)
        assertTrue(back.clipInfo.videoFromCreate)
    }

    @Test
    fun audioMessageSampleRateIsFoundByItsValue() {
        // findByValue returns the constant whose value matches and null when none does, as for
        // 22050.
        assertEquals(AudioMessageCodecSampleRate.SAMPLE_RATE_44100, AudioMessageCodecSampleRate.findByValue(44100))
        assertEquals(null, AudioMessageCodecSampleRate.findByValue(22050))
    }
}
