/*
 * Tests MediaCodecController on Robolectric's MediaCodec shadow: it holds one input buffer index
 * at a time until that buffer is queued, and misuse is logged instead of reaching the codec. Each
 * test builds a configured AAC encoder through controller; errors collects every logged message
 * with its tag, so tests can count them.
 */
package com.vk.media.ext.encoder.utils

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import xsna.MediaLogger
import java.nio.ByteBuffer

/**
 * The codec wrapper of the encoders on Robolectric's MediaCodec: one held buffer index at a time,
 * and misuse (no buffer dequeued) is logged instead of reaching the codec.
 */
@RunWith(RobolectricTestRunner::class)
class MediaCodecControllerTest {
    private val errors = ArrayList<String>()
    /**
     * Collects each error as "tag: message", so the tag given to the controller shows up in every
     * entry.
     */
    private val logger = object : MediaLogger {
        override fun e(tag: String, message: String) {
            errors.add("$tag: $message")
        }
    }

    private fun controller(): MediaCodecController {
        // Registers an AAC encoder with 64-byte buffers that copies input to output, so
        // createEncoderByType below can find one.
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            ShadowMediaCodec.CodecConfig(64, 64) { input: ByteBuffer, output: ByteBuffer -> output.put(input) },
        )
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 1).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            setInteger(MediaFormat.KEY_BIT_RATE, 64_000)
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The "encoder" tag passed here is the prefix that the misuse test looks for.
        return MediaCodecController(codec, logger, "encoder")
    }

    @Test
    fun anInputBufferIsHeldUntilQueued() {
        val controller = controller()
        controller.start()
        assertTrue(controller.started)

        assertEquals(MediaCodecController.InputBufferStatus.OBTAINED, controller.acquireInputBuffer(1000))
        val held = controller.inputBufferIndex
        // A second acquire while an index is held returns OBTAINED with the same index instead of
        // dequeuing another buffer.
        assertEquals(MediaCodecController.InputBufferStatus.OBTAINED, controller.acquireInputBuffer(1000))
        assertEquals(held, controller.inputBufferIndex)
        assertNotNull(controller.inputBuffer)

        controller.signalEndOfStream()
        // Signalling end of stream queues the held buffer, so the index is cleared and nothing is
        // logged.
        assertNull(controller.inputBufferIndex)
        assertTrue(errors.isEmpty())
        controller.releaseCodec()
    }

    @Test
    fun misuseIsLoggedAndNeverReachesTheCodec() {
        val controller = controller()
        controller.start()
        assertNull(controller.inputBuffer)
        assertNull(controller.outputBuffer)
        controller.queueInputBuffer(0, 10, 0, 0)
        controller.releaseOutputBuffer(false)
        // Four misuses with no buffer dequeued: reading inputBuffer and outputBuffer, queueing and
        // releasing; each logs one error.
        assertEquals(4, errors.size)
        assertTrue(errors.all { it.startsWith("encoder: you are trying to") })
        controller.releaseCodec()
    }

    @Test
    fun aCodecThatNeverStartedIsReleasedWithoutStop() {
        val controller = controller()
        assertFalse(controller.started)
        // An unstarted controller must be releasable; the test passes as long as releaseCodec does
        // not throw.
        controller.releaseCodec()
    }
}
