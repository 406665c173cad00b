/*
 * Trims a video by copying the compressed samples of every track into an MPEG-4 file, without
 * re-encoding. The extractor selects all tracks and returns their samples in turn. Each sample is
 * written to the muxer's matching track, with its time shifted back by the start. Both the
 * extractor and the muxer are released in finally, even when reading fails.
 */
package shared

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer

/** Copies the samples of a video between two times (ms; 0 leaves that side as it is) into another file. */
object VideoCutter {
    /**
     * One sample at a time is read into this 2 MiB buffer.
     */
    private const val SAMPLE_BUFFER_SIZE = 2 * 1024 * 1024

    @JvmStatic
    fun cut(input: File, output: File, fromMs: Long, toMs: Long, onProgress: (Int) -> Unit) {
        val extractor = MediaExtractor()
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            extractor.setDataSource(input.absolutePath)
            val tracks = IntArray(extractor.trackCount)
            var durationUs = 0L
            for (i in tracks.indices) {
                val format = extractor.getTrackFormat(i)
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(format)
                // The longest track's duration becomes the end when toMs is 0.
                if (format.containsKey(MediaFormat.KEY_DURATION)) durationUs = maxOf(durationUs, format.getLong(MediaFormat.KEY_DURATION))
            }
            val fromUs = fromMs * 1000
            val toUs = if (toMs > 0) toMs * 1000 else durationUs
            // Reading starts at the sync sample at or before the start; samples earlier than the
            // start get time 0 below.
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            muxer.start()
            val buffer = ByteBuffer.allocate(SAMPLE_BUFFER_SIZE)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                val time = extractor.sampleTime
                if (size < 0 || (toUs > 0 && time > toUs)) break
                val flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                info.set(0, size, maxOf(0L, time - fromUs), flags)
                muxer.writeSampleData(tracks[extractor.sampleTrackIndex], buffer, info)
                extractor.advance()
                // Percent of the range: from 2000 ms to 12000 ms, a sample at 7,000,000 us gives
                // 50.
                if (toUs > fromUs) onProgress(((time - fromUs) * 100 / (toUs - fromUs)).toInt().coerceIn(0, 100))
            }
            muxer.stop()
            onProgress(100)
        } finally {
            extractor.release()
            muxer.release()
        }
    }
}
