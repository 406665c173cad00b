/*
 * Tests how QueuedMuxer holds encoder samples until every declared track has its output format and
 * a first sample, then starts the MediaMuxer and writes the held samples. The listener records
 * onStart calls and the byte counts that onBytesWritten reports. Each test builds a real muxer on
 * a temporary MPEG-4 file and feeds it samples built by sample.
 */
package com.vk.media.ext.encoder.hw.engine

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

/**
 * The muxer queue of the video encoder: samples that come before the track formats are held and
 * written once every track has its format and first sample.
 */
@RunWith(RobolectricTestRunner::class)
class QueuedMuxerTest {
    /**
     * Counts onStart calls; only its size is checked.
     */
    private val started = ArrayList<Unit>()
    /**
     * Holds each byte count that onBytesWritten reports.
     */
    private val written = ArrayList<Int>()
    private val listener = object : QueuedMuxer.Listener {
        override fun onBytesWritten(bytes: Int) {
            written.add(bytes)
        }

        override fun onStart() {
            started.add(Unit)
        }
    }

    private fun muxer(): MediaMuxer {
        val file = File.createTempFile("clip", ".mp4")
        file.deleteOnExit()
        // The temp file is deleted when the JVM exits, so test runs leave no clips behind.
        return MediaMuxer(file.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    private fun sample(size: Int, ptsUs: Long): Pair<ByteBuffer, MediaCodec.BufferInfo> {
        val info = MediaCodec.BufferInfo()
        // Offset 0, size bytes, the given presentation time in microseconds and no flags; the
        // buffer holds zeros because only sizes and order are checked.
        info.set(0, size, ptsUs, 0)
        return ByteBuffer.allocate(size) to info
    }

    @Test
    fun samplesBeforeTheFormatAreHeldThenWrittenWhenTheMuxerStarts() {
        val queued = QueuedMuxer(muxer(), listOf(QueuedMuxer.SampleType.VIDEO), listener)
        val (buf1, info1) = sample(10_000, 0)
        val (buf2, info2) = sample(7_000, 33_000)
        queued.writeSample(QueuedMuxer.SampleType.VIDEO, buf1, info1)
        queued.writeSample(QueuedMuxer.SampleType.VIDEO, buf2, info2)

        // With no format set, both writes go into the pending queue and the muxer stays unstarted.
        assertFalse(queued.muxerStarted)
        assertEquals(2, queued.pendingSamples.size)
        assertTrue(started.isEmpty())

        queued.setOutputFormat(QueuedMuxer.SampleType.VIDEO, MediaFormat.createVideoFormat("video/avc", 320, 240))

        assertTrue(queued.muxerStarted)
        assertEquals(1, started.size)
        assertTrue(queued.pendingSamples.isEmpty())
        // Once the held samples are written, the holding buffer is dropped as well as the queue.
        assertNull(queued.pendingBuffer)
        // 17000 bytes pass the 16384 reporting step once
        assertEquals(listOf(17_000), written)
        assertEquals(17_000, queued.totalBytes)
    }

    @Test
    fun theMuxerWaitsForEveryTrack() {
        // Two tracks are declared, so neither a video format with a sample nor an audio format
        // alone is enough to start.
        val queued = QueuedMuxer(muxer(), listOf(QueuedMuxer.SampleType.VIDEO, QueuedMuxer.SampleType.AUDIO), listener)
        queued.setOutputFormat(QueuedMuxer.SampleType.VIDEO, MediaFormat.createVideoFormat("video/avc", 320, 240))
        val (buf, info) = sample(100, 0)
        queued.writeSample(QueuedMuxer.SampleType.VIDEO, buf, info)
        assertFalse(queued.muxerStarted)

        queued.setOutputFormat(QueuedMuxer.SampleType.AUDIO, MediaFormat.createAudioFormat("audio/mp4a-latm", 44_100, 2))
        assertFalse(queued.muxerStarted)
        val (abuf, ainfo) = sample(50, 0)
        queued.writeSample(QueuedMuxer.SampleType.AUDIO, abuf, ainfo)

        // The first audio sample completes the set, so the muxer starts and the 100 + 50 held
        // bytes count toward the total.
        assertTrue(queued.muxerStarted)
        assertEquals(1, started.size)
        assertEquals(150, queued.totalBytes)
        // 150 bytes never reach the 16384-byte reporting step, so nothing is reported.
        assertTrue(written.isEmpty())
    }

    @Test
    fun aLargeSampleGrowsTheHoldingBuffer() {
        val queued = QueuedMuxer(muxer(), listOf(QueuedMuxer.SampleType.VIDEO), listener)
        val (buf1, info1) = sample(60_000, 0)
        val (buf2, info2) = sample(10_000, 1)
        queued.writeSample(QueuedMuxer.SampleType.VIDEO, buf1, info1)
        // The first held sample of 60,000 bytes gives a holding buffer of 65,536 bytes.
        assertEquals(65_536, queued.pendingBuffer!!.capacity())
        queued.writeSample(QueuedMuxer.SampleType.VIDEO, buf2, info2)
        // Another 10,000 bytes make 70,000, more than 65,536, so the buffer grows to 85,536
        // (20,000 more) and keeps the bytes already held, with its position at 70,000.
        assertEquals(85_536, queued.pendingBuffer!!.capacity())
        assertEquals(70_000, queued.pendingBuffer!!.position())
    }
}
