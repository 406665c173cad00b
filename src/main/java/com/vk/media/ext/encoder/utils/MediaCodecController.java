/*
 * Wraps one MediaCodec and remembers the index of the input buffer and the output buffer it has
 * dequeued, so repeated acquire calls hand back the held buffer until it is queued or released.
 * Callers start the codec, then acquire, fill and queue an input buffer, and acquire, read and
 * release output buffers. A call made without a held index logs an error through the logger
 * instead of throwing.
 */
package com.vk.media.ext.encoder.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import xsna.MediaCodecHelper;
import xsna.MediaLogger;
import kotlin.Unit;

public final class MediaCodecController {
    public final MediaCodec codec;
    /**
     * Null when no input buffer is held; acquireInputBuffer sets it and queueInputBuffer clears
     * it.
     */
    public Integer inputBufferIndex;
    public final MediaLogger logger;
    public Integer outputBufferIndex;
    /**
     * Passed to the release helper so it knows whether start ran.
     */
    public boolean started;
    public final String tag;

    public MediaCodecController(MediaCodec codec, MediaLogger logger, String tag) {
        this.codec = codec;
        this.logger = logger;
        this.tag = tag;
    }

    public final InputBufferStatus acquireInputBuffer(long timeoutUs) {
        if (this.inputBufferIndex != null) {
            return InputBufferStatus.OBTAINED;
        }
        // A negative index means no buffer freed up within timeoutUs, which is reported as
        // TRY_LATER.
        int dequeueInputBuffer = this.codec.dequeueInputBuffer(timeoutUs);
        if (dequeueInputBuffer >= 0) {
            this.inputBufferIndex = Integer.valueOf(dequeueInputBuffer);
            return InputBufferStatus.OBTAINED;
        }
        return InputBufferStatus.TRY_LATER;
    }

    public final OutputBufferStatus acquireOutputBuffer(MediaCodec.BufferInfo bufferInfo, long timeoutUs) {
        if (this.outputBufferIndex != null) {
            return OutputBufferStatus.OBTAINED;
        }
        int dequeueOutputBuffer = this.codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        // MediaCodec constants: -3 is INFO_OUTPUT_BUFFERS_CHANGED, -2 is
        // INFO_OUTPUT_FORMAT_CHANGED and -1 is INFO_TRY_AGAIN_LATER; none of them refers to a
        // buffer, so no index is stored.
        if (dequeueOutputBuffer == -3) {
            return OutputBufferStatus.OUTPUT_BUFFERS_CHANGED;
        }
        if (dequeueOutputBuffer == -2) {
            return OutputBufferStatus.OUTPUT_FORMAT_CHANGED;
        }
        if (dequeueOutputBuffer != -1) {
            this.outputBufferIndex = Integer.valueOf(dequeueOutputBuffer);
            return OutputBufferStatus.OBTAINED;
        }
        return OutputBufferStatus.TRY_LATER;
    }

    public final ByteBuffer getInputBuffer() {
        ByteBuffer inputBuffer;
        Integer num = this.inputBufferIndex;
        if (num != null && (inputBuffer = this.codec.getInputBuffer(num.intValue())) != null) {
            return inputBuffer;
        }
        this.logger.e(this.tag, "you are trying to get InputBuffer without successful dequeue");
        return null;
    }

    public final ByteBuffer getOutputBuffer() {
        ByteBuffer outputBuffer;
        Integer num = this.outputBufferIndex;
        if (num != null && (outputBuffer = this.codec.getOutputBuffer(num.intValue())) != null) {
            return outputBuffer;
        }
        this.logger.e(this.tag, "you are trying to get OutputBuffer without successful dequeue");
        return null;
    }

    public final MediaFormat getOutputFormat() {
        return this.codec.getOutputFormat();
    }

    public final void queueInputBuffer(int offset, int size, long presentationTimeUs, int flags) {
        Integer num = this.inputBufferIndex;
        Unit unit = null;
        if (num != null) {
            int intValue = num.intValue();
            // The index is cleared before the codec call, so even if queueInputBuffer throws, the
            // controller no longer claims that buffer.
            this.inputBufferIndex = null;
            this.codec.queueInputBuffer(intValue, offset, size, presentationTimeUs, flags);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this.logger.e(this.tag, "you are trying to queue input buffer without successful dequeue");
        }
    }

    public final void signalEndOfStream() {
        // Flag 4 is BUFFER_FLAG_END_OF_STREAM. It still needs a held input buffer, so
        // acquireInputBuffer must have succeeded first; otherwise only an error is logged.
        queueInputBuffer(0, 0, 0L, 4);
    }

    public final void releaseCodec() {
        MediaCodecHelper.release(this.codec, this.started);
    }

    public final void releaseOutputBuffer(boolean render) {
        Integer num = this.outputBufferIndex;
        Unit unit = null;
        if (num != null) {
            int intValue = num.intValue();
            // Cleared first for the same reason as in queueInputBuffer; render decides whether the
            // codec sends the buffer to its output surface.
            this.outputBufferIndex = null;
            this.codec.releaseOutputBuffer(intValue, render);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            this.logger.e(this.tag, "you are trying to release OutputBuffer without successful dequeue");
        }
    }

    public final void start() {
        this.codec.start();
        this.started = true;
    }

    public enum InputBufferStatus {
        OBTAINED,
        TRY_LATER
    }

    public enum OutputBufferStatus {
        OBTAINED,
        TRY_LATER,
        OUTPUT_FORMAT_CHANGED,
        OUTPUT_BUFFERS_CHANGED
    }
}
