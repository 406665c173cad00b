/*
 * Writes an MP4 in one of two ways. A clip's samples, from all tracks, are copied into a muxer
 * with their timestamps divided by the speed. Otherwise a still bitmap is drawn into an AVC
 * encoder's input surface for five seconds of frames, and the encoder output is muxed. encode
 * picks the path and stops the muxer only when that path finished and release was not called. No
 * path frees the codec, extractor or muxer, so release must follow encode. release also cancels
 * work: its volatile flag ends the loops between samples or frames.
 */
package com.vk.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.vk.media.ext.encoder.param.VideoOutputFormat;
import com.vk.media.overlay.ImageOverlay;
import com.vk.stories.StoryLayout;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a story video: a recorded clip is copied into the output (turned, sped up), a still
 * image overlay with no clip becomes a video of its own. Between samples it honours the layout
 * it renders for: a cancelled layout stops the encoding.
 */
public class VideoEncoder {

    public static final int STEP_STARTED = 0;
    public static final int STEP_FINISHED = 1;

    private static final long STILL_DURATION_US = 5_000_000L;
    private static final long TIMEOUT_US = 10_000L;
    /**
     * Each clip sample is read whole into this one 2 MiB buffer.
     */
    private static final int SAMPLE_BUFFER_SIZE = 2 * 1024 * 1024;

    public interface Callback {
        void onStep(int step);

        void onProgress(int percent);
    }

    private final File clip;
    private final File output;
    private final Callback callback;
    private final ImageOverlay overlay;
    private final MediaUtils.EncodingParams encodingParams;
    private final int rotation;
    private final boolean mirrored;
    private final float speed;
    private final StoryLayout filter;

    /**
     * Volatile because release can run on another thread while encode loops.
     */
    private volatile boolean released;
    private MediaExtractor extractor;
    private MediaMuxer muxer;
    private MediaCodec codec;

    private VideoEncoder(Builder b) {
        clip = b.clip;
        output = b.output;
        callback = b.callback;
        overlay = b.overlay;
        // Without params, level 1 applies: 30 fps, not high quality.
        encodingParams = b.encodingParams != null ? b.encodingParams : MediaUtils.createEncodingParams(1);
        // Normalizes to 0, 90, 180 or 270, rounding down within a quarter turn: -90 gives 270, 450
        // gives 90, 100 gives 90.
        rotation = ((b.rotation % 360) + 360) % 360 / 90 * 90;
        mirrored = b.mirrored;
        // Zero or negative speed falls back to 1.
        speed = b.speed > 0 ? b.speed : 1f;
        filter = b.filter;
    }

    public boolean encode() throws IOException {
        callback.onStep(STEP_STARTED);
        boolean done;
        // A clip takes priority over an overlay; with neither, nothing is written and encode
        // returns false.
        if (clip != null) {
            done = copyClip();
        } else {
            done = overlay != null && encodeStill();
        }
        // Skipped once release has run, because release clears the muxer field.
        if (done && !released) {
            muxer.stop();
            callback.onStep(STEP_FINISHED);
            return true;
        }
        return false;
    }

    private boolean copyClip() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(clip.getAbsolutePath());
        muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The orientation hint must be set before the muxer starts.
        muxer.setOrientationHint(rotation);
        int[] tracks = new int[extractor.getTrackCount()];
        long durationUs = 0;
        for (int i = 0; i < tracks.length; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            extractor.selectTrack(i);
            // tracks maps each extractor track index to its muxer track index.
            tracks[i] = muxer.addTrack(format);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
            }
        }
        // All tracks are added before start, since MediaMuxer refuses addTrack afterwards.
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_BUFFER_SIZE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int lastPercent = -1;
        while (!released) {
            if (!awaitLayout()) {
                return false;
            }
            int size = extractor.readSampleData(buffer, 0);
            // A negative size means the extractor has no samples left, which is the normal end.
            if (size < 0) {
                return true;
            }
            long sampleTime = extractor.getSampleTime();
            // At speed 2 a sample at 3 s is written at 1.5 s; the sample bytes are copied
            // unchanged, and sync samples are marked as key frames.
            info.set(0, size, (long) (sampleTime / speed), (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
            if (durationUs > 0) {
                // Uses source time before the speed division: 2.5 s into a 10 s clip gives 25.
                int percent = (int) Math.min(100, sampleTime * 100 / durationUs);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    callback.onProgress(percent);
                }
            }
        }
        // Reached only after release.
        return false;
    }

    private boolean encodeStill() throws IOException {
        Bitmap image = overlay.getBitmap();
        // Sides are rounded down to even numbers, since many AVC encoders reject odd sizes:
        // 721x1281 becomes 720x1280.
        int width = image.getWidth() & ~1;
        int height = image.getHeight() & ~1;
        int fps = encodingParams.fps;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, VideoOutputFormat.estimator.estimate(width, height, fps, encodingParams.highQuality));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, encodingParams.iFrameInterval);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = codec.createInputSurface();
        codec.start();
        // The muxer is started later, in drain, once the encoder reports its output format.
        muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxer.setOrientationHint(rotation);
        Rect dst = new Rect(0, 0, width, height);
        // At 30 fps: 5,000,000 * 30 / 1,000,000 = 150 frames.
        int frames = (int) (STILL_DURATION_US * fps / 1_000_000L);
        // One-element arrays let drain update the frame count and track index.
        int[] written = new int[1];
        int[] track = {-1};
        try {
            for (int i = 0; i < frames && !released; i++) {
                if (!awaitLayout()) {
                    return false;
                }
                Canvas canvas = surface.lockCanvas(null);
                if (mirrored) {
                    canvas.scale(-1f, 1f, width / 2f, height / 2f);
                }
                canvas.drawBitmap(image, null, dst, null);
                surface.unlockCanvasAndPost(canvas);
                // A non-blocking drain after each frame keeps the encoder's output queue from
                // filling up.
                drain(false, fps, track, written);
                // Runs from 0 up to (frames-1)*100/frames, e.g. 99 for 150 frames; 100 is never
                // sent here.
                callback.onProgress(i * 100 / frames);
            }
            if (released) {
                return false;
            }
            codec.signalEndOfInputStream();
            // After end of input, this drain keeps polling until the end-of-stream buffer arrives
            // or release is called.
            drain(true, fps, track, written);
            // True only if at least one encoded frame reached the muxer.
            return written[0] > 0;
        } finally {
            surface.release();
        }
    }

    private void drain(boolean endOfStream, int fps, int[] track, int[] written) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!released) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before end of input, an empty queue just ends this drain.
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Arrives once, before the first data; the muxer can start only after its single
                // track is added.
                track[0] = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && track[0] >= 0 && data != null) {
                    // Timestamps count the frames written, not encoder times: frame 3 at 30 fps is
                    // at 100,000 us.
                    info.presentationTimeUs = written[0]++ * 1_000_000L / fps;
                    muxer.writeSampleData(track[0], data, info);
                }
                // Every dequeued buffer is returned to the codec, whether written or not.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private boolean awaitLayout() {
        // CameraVideoEncoder pauses the layout for the whole encode (blockStories), so only a cancel stops it.
        return filter == null || !filter.isCancelled();
    }

    public void release() {
        // Set first so the loops stop at their next check.
        released = true;
        // Each release is guarded separately so one failure doesn't stop the others.
        try {
            if (codec != null) {
                codec.release();
            }
        } catch (RuntimeException ignored) {
        }
        try {
            if (extractor != null) {
                extractor.release();
            }
        } catch (RuntimeException ignored) {
        }
        try {
            if (muxer != null) {
                muxer.release();
            }
        } catch (RuntimeException ignored) {
        }
        codec = null;
        extractor = null;
        muxer = null;
    }

    public static class Builder {
        private final File clip;
        private final File output;
        private final Callback callback;
        private ImageOverlay overlay;
        private MediaUtils.EncodingParams encodingParams;
        private boolean stabilized;
        private int rotation;
        private boolean mirrored;
        private float speed = 1f;
        private StoryLayout filter;

        /**
         * A null clip makes encode turn the overlay into a still video.
         */
        public Builder(File clip, File output, Callback callback) {
            this.clip = clip;
            this.output = output;
            this.callback = callback;
        }

        public Builder setOverlay(ImageOverlay overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder setEncodingParams(MediaUtils.EncodingParams encodingParams) {
            this.encodingParams = encodingParams;
            return this;
        }

        public Builder setStabilized(boolean stabilized) {
            this.stabilized = stabilized;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        public Builder setSpeed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setFilter(StoryLayout filter) {
            this.filter = filter;
            return this;
        }

        public VideoEncoder build() {
            return new VideoEncoder(this);
        }
    }
}
