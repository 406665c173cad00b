/*
 * Tests how VideoOutputFormat.Builder fills width, height, fps, bitrate and MIME type from the
 * builder's settings, from the input VideoParams, or from defaults when neither gives a value.
 */
package com.vk.media.ext.encoder.param

import com.vk.media.MediaParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoOutputFormatTest {
    @Test
    fun withoutInputTheDefaultsAndTheEstimateApply() {
        // With no input and nothing set, the format is 1080×1920 at 30 fps with the builder's
        // estimated bitrate.
        val format = VideoOutputFormat.Builder().build(null)
        assertEquals(1080, format.width)
        assertEquals(1920, format.height)
        assertEquals(30, format.fps)
        assertEquals(9_331_200, format.bitrate)
        assertEquals("video/avc", format.mimeType)
    }

    @Test
    fun theInputFillsWhatTheBuilderLeavesOpen() {
        val input = MediaParams.VideoParams("video/avc", 720, 1280, 0, 2_000_000)
        // The builder's fps of 25 wins over the input's 0, while size and bitrate come from the
        // input.
        val format = VideoOutputFormat.Builder().setFps(25).build(input)
        assertEquals(720, format.width)
        assertEquals(1280, format.height)
        assertEquals(25, format.fps)
        assertEquals(2_000_000, format.bitrate)
        // a non-positive input fps falls back to 30
        assertEquals(30, VideoOutputFormat.Builder().build(input).fps)
    }

    @Test
    fun aQualityChoiceReplacesTheInputBitrateWithTheEstimate() {
        val input = MediaParams.VideoParams("video/avc", 100, 100, 10, 2_000_000)
        // Choosing a quality drops the input's 2,000,000 and gives an estimate of 10,000 for
        // 100×100 at 10 fps; an explicit setBitrate wins over both.
        assertEquals(10_000, VideoOutputFormat.Builder().setHighQuality(false).build(input).bitrate)
        assertEquals(5_000, VideoOutputFormat.Builder().setHighQuality(false).setBitrate(5_000).build(input).bitrate)
    }

    @Test
    fun hevcFallsBackToAvcWithoutAnEncoder() {
        val input = MediaParams.VideoParams("video/hevc", 100, 100, 10, 1)
        // Under Robolectric no HEVC encoder is found, so both an HEVC input and an explicit HEVC
        // choice end up as AVC.
        assertEquals("video/avc", VideoOutputFormat.Builder().build(input).mimeType)
        assertEquals("video/avc", VideoOutputFormat.Builder().setMimeType(VideoOutputFormat.MimeType.HEVC).build(null).mimeType)
    }
}
