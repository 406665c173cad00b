/*
 * Reverses a video in three file-to-file passes. The first transcode re-encodes the source as AVC
 * with every frame a key frame. reverseFrames then copies those compressed samples last to first
 * with mirrored timestamps. An optional second transcode re-encodes the result with one key frame
 * a second. Each pass opens and releases its own extractor, codecs and muxer, so passes share only
 * the files between them, and audio is lost because only the video track is ever selected.
 */
package xsna

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Makes [output], the video of [source] played backwards (without its sound). Only key frames can
 * be put in another order, so the source is first encoded with every frame a key frame
 * ([originalKeyFrameFile]); its frames are written last to first into [keyFrameFile], which is
 * then encoded again with the usual key frames into [output] (or copied, when not compressed).
 */
class VideoReverser(
    private val source: File,
    private val output: File,
    private val keyFrameFile: File,
    private val originalKeyFrameFile: File
) {

    /**
     * Each pass reads the file the pass before wrote, so the order is fixed; a throw from any pass
     * stops the rest and leaves the earlier files as written.
     */
    @Throws(IOException::class)
    fun process(compress: Boolean) {
        transcode(source, originalKeyFrameFile, ALL_KEY_FRAMES)
        reverseFrames(originalKeyFrameFile, keyFrameFile)
        // With compress false, the all-key-frame reversed file becomes the output unchanged,
        // overwriting any file already there.
        if (compress) {
            transcode(keyFrameFile, output, KEY_FRAME_INTERVAL_S)
        } else {
            keyFrameFile.copyTo(output, overwrite = true)
        }
    }

    /**
     * Picks the first track whose MIME type starts with video/; a file with none fails the pass
     * with IOException.
     */
    private fun videoTrack(extractor: MediaExtractor): Int {
        for (i in 0 until extractor.trackCount) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true) return i
        }
        throw IOException("no video track")
    }

    /** Writes the (key) frames of [input] in the other order, their times mirrored. */
    private fun reverseFrames(input: File, output: File) {
        val extractor = MediaExtractor()
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            extractor.setDataSource(input.absolutePath)
            val track = videoTrack(extractor)
            extractor.selectTrack(track)
            val times = ArrayList<Long>()
            // The first walk only collects the sample times; sampleTime turns negative once the
            // selected track is exhausted.
            while (extractor.sampleTime >= 0) {
                times.add(extractor.sampleTime)
                extractor.advance()
            }
            if (times.isEmpty()) throw IOException("no frames in $input")
            // The largest time is the mirror point: a frame at t is written at last - t, so times
            // 0, 33333 and 66666 µs become 66666, 33333 and 0.
            val last = times.maxOrNull() ?: 0L
            val muxerTrack = muxer.addTrack(extractor.getTrackFormat(track))
            muxer.start()
            val buffer = ByteBuffer.allocate(SAMPLE_BUFFER_SIZE)
            val info = MediaCodec.BufferInfo()
            // Seeking to the closest sync sample lands on each collected time only because every
            // frame of this input is a key frame.
            for (time in times.asReversed()) {
                extractor.seekTo(time, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) continue
                // Every written sample is flagged as a key frame, which matches the all-key-frame
                // input.
                info.set(0, size, last - time, MediaCodec.BUFFER_FLAG_KEY_FRAME)
                muxer.writeSampleData(muxerTrack, buffer, info)
            }
            muxer.stop()
        } finally {
            extractor.release()
            muxer.release()
        }
    }

    /** Decodes the video of [input] and encodes it into [output] with a key frame each [keyFrameIntervalS] s (0: every frame). */
    private fun transcode(input: File, output: File, keyFrameIntervalS: Int) {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            extractor.setDataSource(input.absolutePath)
            val track = videoTrack(extractor)
            extractor.selectTrack(track)
            val inputFormat = extractor.getTrackFormat(track)
            val width = inputFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT)
            // A source format without a frame rate is treated as 30 fps, for both the frame rate
            // and the bit rate.
            val fps = if (inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else FPS
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME)!!).apply {
                configure(inputFormat, null, null, 0)
                start()
            }
            val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                // A quarter bit per pixel per frame: 1280x720 at 30 fps gives 1280*720*30/4 =
                // 6912000 bps.
                setInteger(MediaFormat.KEY_BIT_RATE, width * height * fps / 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, fps)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameIntervalS)
            }
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            val info = MediaCodec.BufferInfo()
            var muxerTrack = -1
            var inputDone = false
            var decoded = false
            var encoded = false
            // Each turn feeds the decoder, moves one decoded frame to the encoder and drains one
            // encoder output, until the encoder emits end-of-stream.
            while (!encoded) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                if (!decoded) {
                    val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        val frame = decoder.getOutputBuffer(index)
                        val end = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        // Waits without limit for an encoder input buffer, so no decoded frame is
                        // dropped.
                        val encoderIndex = encoder.dequeueInputBuffer(-1)
                        val target = encoder.getInputBuffer(encoderIndex)!!
                        target.clear()
                        var size = 0
                        // The copy is cut to the encoder buffer's capacity; an empty output is
                        // queued with size 0, so the end-of-stream flag still reaches the encoder.
                        if (frame != null && info.size > 0) {
                            frame.position(info.offset).limit(info.offset + minOf(info.size, target.capacity()))
                            size = frame.remaining()
                            target.put(frame)
                        }
                        encoder.queueInputBuffer(encoderIndex, 0, size, info.presentationTimeUs, if (end) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        decoder.releaseOutputBuffer(index, false)
                        decoded = end
                    }
                }
                val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                // The muxer starts only once the encoder reports its output format; samples before
                // that are not written because muxerTrack is still -1.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerTrack = muxer.addTrack(encoder.outputFormat)
                    muxer.start()
                } else if (index >= 0) {
                    val data = encoder.getOutputBuffer(index)
                    if (data != null && info.size > 0 && muxerTrack >= 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                        data.position(info.offset).limit(info.offset + info.size)
                        muxer.writeSampleData(muxerTrack, data, info)
                    }
                    encoded = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    encoder.releaseOutputBuffer(index, false)
                }
            }
            muxer.stop()
        } finally {
            extractor.release()
            // Codecs are stopped and released only if they were created, so a failure partway
            // still frees whatever was opened.
            decoder?.run { stop(); release() }
            encoder?.run { stop(); release() }
            muxer.release()
        }
    }

    private companion object {
        const val ALL_KEY_FRAMES = 0
        const val KEY_FRAME_INTERVAL_S = 1
        const val FPS = 30
        const val TIMEOUT_US = 10_000L
        const val SAMPLE_BUFFER_SIZE = 4 * 1024 * 1024
    }
}
