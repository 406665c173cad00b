/*
 * Moves a video track from a MediaExtractor through a MediaCodec decoder that renders straight
 * onto an OutputSurface's Surface. The caller alternates readSampleData, to feed compressed
 * samples, with checkOutputBuffer, to drain decoded frames; endOfStream queues an end-of-stream
 * buffer. Each rendered frame is reported to the listener, and the end-of-stream flag on output
 * ends draining. stop then release close the codec; stopped also ends any drain loop.
 */
package ru.ok.video.recorder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the source's video track onto the output surface; each decoded frame and the end of
 * the stream go to the listener.
 */
class Decoder {
    /**
     * Each wait on the codec is capped at 10 ms, so a call returns instead of blocking when the
     * codec is busy.
     */
    private static final long TIMEOUT_US = 10_000;

    interface DecoderListener {
        void onDecoderEndOfOutputStream();

        void onDecoderFrameAvailable(MediaCodec.BufferInfo bufferInfo);
    }

    private final MediaCodec codec;
    private final DecoderListener listener;
    /**
     * One BufferInfo is reused by every dequeue, so the object handed to the listener is
     * overwritten by the next checkOutputBuffer call.
     */
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean stopped;
    private boolean released;

    Decoder(String mime, MediaFormat format, OutputSurface outputSurface, DecoderListener listener) throws IOException {
        this.listener = listener;
        codec = MediaCodec.createDecoderByType(mime);
        // The codec is given the output surface, so decoded frames go to that surface rather than
        // into readable buffers.
        codec.configure(format, outputSurface.getSurface(), null, 0);
        codec.start();
    }

    /** Feeds the extractor's current sample to the decoder and advances it, when the decoder has room. */
    void readSampleData(MediaExtractor extractor) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            // The extractor is not advanced here, so the same sample is fed on the next call.
            return;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        int size = buffer == null ? -1 : extractor.readSampleData(buffer, 0);
        if (size < 0) {
            // A null buffer or a negative read size, which means the extractor has no samples
            // left, ends the input stream instead of queueing data.
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return;
        }
        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), extractor.getSampleFlags());
        extractor.advance();
    }

    void endOfStream() {
        // When no input buffer frees within the timeout, nothing is queued.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** Renders the decoded frames to the output surface, telling the listener of each. */
    void checkOutputBuffer() {
        while (!stopped) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index < 0) {
                // Other negative indices, such as a format change, carry no frame and are skipped.
                continue;
            }
            boolean render = info.size > 0;
            // Releasing with render set sends the frame to the output surface before the listener
            // is told, so the listener can then wait for it there.
            codec.releaseOutputBuffer(index, render);
            if (render) {
                listener.onDecoderFrameAvailable(info);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                listener.onDecoderEndOfOutputStream();
                return;
            }
        }
    }

    void stop() {
        // codec.stop is skipped once the codec is released.
        if (!stopped && !released) {
            stopped = true;
            codec.stop();
        }
    }

    void release() {
        if (!released) {
            released = true;
            codec.release();
        }
    }
}
