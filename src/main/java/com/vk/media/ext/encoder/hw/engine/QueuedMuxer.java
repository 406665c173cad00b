package com.vk.media.ext.encoder.hw.engine;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@TargetApi(18)
public class QueuedMuxer {
    public final Listener listener;
    public final MediaMuxer muxer;
    public MediaFormat audioFormat;
    public int audioTrackIndex;
    public int totalBytes;
    public int reportedBytes;
    public long firstPresentationTimeUs;
    public ByteBuffer pendingBuffer;
    public final List<SampleInfo> pendingSamples;
    public MediaFormat videoFormat;
    public int videoTrackIndex;
    public boolean muxerStarted;
    public List<SampleType> tracksAwaitingFormat;
    public List<SampleType> tracksAwaitingSample;
    /**
     * Starts as MAYBE_SUPPORTED and switches at most once, to NOT_SUPPORTED, inside writeToMuxer.
     */
    public TimestampSupport timestampSupport = TimestampSupport.MAYBE_SUPPORTED;

    /**
     * Stores no offset. On replay, the offset into the pending buffer is the running total of
     * earlier sample sizes.
     */
    public static class SampleInfo {
        public final SampleType type;
        public final int size;
        public final long presentationTimeUs;
        public final int flags;

        public final void fillBufferInfo(MediaCodec.BufferInfo bufferInfo, int offset) {
            bufferInfo.set(offset, this.size, this.presentationTimeUs, this.flags);
        }

        public SampleInfo(SampleType type, int size, MediaCodec.BufferInfo bufferInfo) {
            this.type = type;
            this.size = size;
            this.presentationTimeUs = bufferInfo.presentationTimeUs;
            this.flags = bufferInfo.flags;
        }

        public static SampleType getType(SampleInfo sampleInfo) {
            return sampleInfo.type;
        }

        public static int getSize(SampleInfo sampleInfo) {
            return sampleInfo.size;
        }

        public static void fillBufferInfo(SampleInfo sampleInfo, MediaCodec.BufferInfo bufferInfo, int i) {
            sampleInfo.fillBufferInfo(bufferInfo, i);
        }
    }

    public enum SampleType {
        VIDEO,
        AUDIO
    }

    public interface Listener {
        void onBytesWritten(int bytes);

        void onStart();
    }

    // Whether the muxer accepts negative presentation times
    public enum TimestampSupport {
        MAYBE_SUPPORTED,
        NOT_SUPPORTED
    }

    public QueuedMuxer(MediaMuxer muxer, Collection<SampleType> tracks, Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
        this.pendingSamples = new ArrayList();
        this.tracksAwaitingFormat = new ArrayList(tracks);
        this.tracksAwaitingSample = new ArrayList(tracks);
    }

    public final int getTrackIndex(SampleType sampleType) {
        switch (sampleType) {
            case VIDEO:
                return this.videoTrackIndex;
            case AUDIO:
                return this.audioTrackIndex;
            default:
                throw new AssertionError();
        }
    }

    public final void maybeStartMuxer() {
        // Both lists are set to null before startMuxer runs, so this check passes only once.
        if (this.tracksAwaitingFormat != null && this.tracksAwaitingSample != null && this.tracksAwaitingFormat.isEmpty() && this.tracksAwaitingSample.isEmpty()) {
            this.tracksAwaitingFormat = null;
            this.tracksAwaitingSample = null;
            startMuxer();
        }
    }

    public final void updateProgress(int byteCount) {
        this.totalBytes += byteCount;
        // Reports at most once per 16384 new bytes. For example, writes of 10000 and then 7000
        // report 17000, and the next report waits for 33384.
        if (this.totalBytes >= 16384 + this.reportedBytes) {
            this.listener.onBytesWritten(this.totalBytes);
            this.reportedBytes = this.totalBytes;
        }
    }

    public void setOutputFormat(SampleType sampleType, MediaFormat format) {
        switch (sampleType) {
            case VIDEO:
                this.videoFormat = format;
                break;
            case AUDIO:
                this.audioFormat = format;
                break;
            default:
                throw new AssertionError();
        }
        this.tracksAwaitingFormat.remove(sampleType);
        maybeStartMuxer();
    }

    public final void startMuxer() {
        this.listener.onStart();
        if (this.videoFormat != null) {
            // Tracks must be added before muxer.start(), and the indices it returns are used by
            // getTrackIndex.
            this.videoTrackIndex = this.muxer.addTrack(this.videoFormat);
            new StringBuilder("Added track #").append(this.videoTrackIndex).append(" with ").append(this.videoFormat.getString("mime")).append(" to muxer");
        }
        if (this.audioFormat != null) {
            this.audioTrackIndex = this.muxer.addTrack(this.audioFormat);
            new StringBuilder("Added track #").append(this.audioTrackIndex).append(" with ").append(this.audioFormat.getString("mime")).append(" to muxer");
        }
        this.muxer.start();
        this.muxerStarted = true;
        // With no samples held, an empty buffer lets the flip and the replay below run over
        // nothing. The flip makes limit the held byte count and moves the position to 0.
        if (this.pendingBuffer == null) {
            this.pendingBuffer = ByteBuffer.allocate(0);
        }
        ((Buffer) this.pendingBuffer).flip();
        new StringBuilder("Output format determined, writing ").append(this.pendingSamples.size()).append(" samples / ").append(this.pendingBuffer.limit()).append(" bytes to muxer.");
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Held samples sit back to back, so sizes 100 and 250 replay at offsets 0 and 100.
        int i = 0;
        for (SampleInfo sampleInfo : this.pendingSamples) {
            SampleInfo.fillBufferInfo(sampleInfo, bufferInfo, i);
            writeToMuxer(SampleInfo.getType(sampleInfo), this.pendingBuffer, bufferInfo);
            i += SampleInfo.getSize(sampleInfo);
            updateProgress(SampleInfo.getSize(sampleInfo));
        }
        this.pendingSamples.clear();
        // From here on muxerStarted is true, so writeSample never buffers again.
        this.pendingBuffer = null;
    }

    public void writeSample(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // The first sample of a track is counted before the muxerStarted check. If it completes
        // the set, older held samples are flushed first and this one is written right after them.
        if (this.tracksAwaitingSample != null && this.tracksAwaitingSample.remove(sampleType)) {
            this.firstPresentationTimeUs = Math.min(this.firstPresentationTimeUs, bufferInfo.presentationTimeUs);
            maybeStartMuxer();
        }
        if (this.muxerStarted) {
            writeToMuxer(sampleType, byteBuf, bufferInfo);
            updateProgress(bufferInfo.size);
            return;
        }
        ((Buffer) byteBuf).limit(bufferInfo.offset + bufferInfo.size);
        ((Buffer) byteBuf).position(bufferInfo.offset);
        // byteBuf now spans only offset to offset+size, so the put below copies exactly this
        // sample.
        if (this.pendingBuffer == null) {
            // The first buffer holds at least 65536 bytes, or the whole sample if it is larger.
            this.pendingBuffer = ByteBuffer.allocateDirect(Math.max(65536, bufferInfo.size)).order(ByteOrder.nativeOrder());
        } else if (this.pendingBuffer.remaining() < bufferInfo.size) {
            // Grows by twice the sample size and copies the filled part [0, position). For
            // example, capacity 65536 with 60000 used and a 10000-byte sample gives 85536, and
            // 70000 bytes are used after the put.
            ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.pendingBuffer.capacity() + bufferInfo.size * 2).order(ByteOrder.nativeOrder());
            ((Buffer) this.pendingBuffer).limit(this.pendingBuffer.position());
            ((Buffer) this.pendingBuffer).position(0);
            allocateDirect.put(this.pendingBuffer);
            this.pendingBuffer = allocateDirect;
        }
        this.pendingBuffer.put(byteBuf);
        this.pendingSamples.add(new SampleInfo(sampleType, bufferInfo.size, bufferInfo));
    }

    public final void writeToMuxer(SampleType sampleType, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Once negative times are known to be rejected, every non-empty sample is shifted by the
        // earliest first-sample time. This changes the caller's bufferInfo.
        if (this.timestampSupport == TimestampSupport.NOT_SUPPORTED && bufferInfo.size > 0) {
            bufferInfo.presentationTimeUs -= this.firstPresentationTimeUs;
        }
        try {
            this.muxer.writeSampleData(getTrackIndex(sampleType), byteBuffer, bufferInfo);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            // Only a rejected negative presentation time is handled. Every other failure is
            // rethrown unchanged.
            if (message == null || !message.endsWith("presentation time") || bufferInfo.presentationTimeUs >= 0) {
                throw e;
            }
            if (this.timestampSupport == TimestampSupport.NOT_SUPPORTED) {
                e.addSuppressed(new IllegalStateException("workaround for pts < 0 has failed"));
                throw e;
            }
            // Retries once with shifting on. If the shifted write fails the same way, the error is
            // rethrown with a suppressed marker.
            this.timestampSupport = TimestampSupport.NOT_SUPPORTED;
            writeToMuxer(sampleType, byteBuffer, bufferInfo);
        }
    }
}
