/*
 * Collects encoded samples and writes them to an MP4 MediaMuxer. setHasVideo and setHasAudio say
 * which tracks to wait for, so they must be called before any track is added; otherwise
 * startIfReady starts the muxer on the first addTrack. With both set, adding the video track alone
 * leaves the muxer stopped until the audio track is added. Samples arriving before the start are
 * copied into pending and are written in arrival order once it starts.
 */
package ru.ok.video.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the recorder's tracks into an MP4 file. The muxer starts once every announced track
 * (setHasVideo / setHasAudio) has been added; samples written before that are kept and written
 * first when it starts.
 */
class Muxer {
    private final MediaMuxer muxer;
    private boolean hasVideo;
    private boolean hasAudio;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean started;
    private boolean released;
    /**
     * Each entry holds whether the sample is video, a copy of its bytes and a BufferInfo with
     * offset 0.
     */
    private final List<Object[]> pending = new ArrayList<>();

    Muxer(String outputFile) throws IOException {
        muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void setHasVideo() {
        hasVideo = true;
    }

    void setHasAudio() {
        hasAudio = true;
    }

    void addVideoTrack(MediaFormat format) {
        videoTrack = muxer.addTrack(format);
        startIfReady();
    }

    void addAudioTrack(MediaFormat format) {
        audioTrack = muxer.addTrack(format);
        startIfReady();
    }

    private void startIfReady() {
        // Example: with only video announced, addVideoTrack sets videoTrack to the track index,
        // audio is not waited for, and the muxer starts at once.
        if (started || (hasVideo && videoTrack < 0) || (hasAudio && audioTrack < 0)) {
            return;
        }
        muxer.start();
        started = true;
        for (Object[] sample : pending) {
            // write sees started set here, so these samples go straight to the muxer.
            write((Boolean) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        pending.clear();
    }

    void writeVideoData(ByteBuffer data, MediaCodec.BufferInfo info) {
        write(true, data, info);
    }

    void writeAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        write(false, data, info);
    }

    private void write(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Codec config data is already in the track's format.
        if (info.size <= 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            return;
        }
        if (!started) {
            // The bytes are copied because the codec reuses its buffer once the sample is handed
            // back.
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            data.position(info.offset);
            data.limit(info.offset + info.size);
            copy.put(data);
            copy.flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            pending.add(new Object[]{video, copy, copyInfo});
            return;
        }
        // The caller's buffer gets its position and limit moved to bound exactly this sample.
        data.position(info.offset);
        data.limit(info.offset + info.size);
        muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
    }

    void stop() {
        if (started) {
            // The flag is cleared first, so a second stop skips muxer.stop.
            started = false;
            muxer.stop();
        }
    }

    void release() {
        if (!released) {
            released = true;
            muxer.release();
        }
    }
}
