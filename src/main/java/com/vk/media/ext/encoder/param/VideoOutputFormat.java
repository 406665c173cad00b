/*
 * Describes the settings for a video encoder's output (size, bitrate, frame rate, key-frame
 * interval and MIME type) as an immutable value whose equality covers all six. Builder collects
 * optional choices. build then fills each unset one from the input video's params, falling back to
 * fixed defaults, and derives the bitrate and the codec type from what it has. When no bitrate is
 * set and the input's cannot be used, the shared estimator computes one from the resolved size and
 * frame rate.
 */
package com.vk.media.ext.encoder.param;

import com.vk.media.CodecSupport;
import com.vk.media.MediaParams;

import kotlin.jvm.internal.Intrinsics;

public final class VideoOutputFormat {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int fps;
    public final int iFrameInterval;
    public final String mimeType;

    /**
     * One estimator is shared by every Builder; it keeps no state, so sharing it carries nothing
     * between builds.
     */
    public static final BitrateEstimator estimator = new BitrateEstimator();

    public static final class BitrateEstimator {
        // Bits per second from pixels per second, with a higher factor for high quality
        public final int estimate(int width, int height, int fps, boolean highQuality) {
            // The pixel product is taken in int before the factor is applied: 1080 x 1920 at 30
            // fps gives 62,208,000, so 9,331,200 with high quality and 6,220,800 without; the cast
            // drops any fraction.
            return (int) (width * height * fps * (highQuality ? 0.15 : 0.1));
        }
    }

    public static final class Builder {
        public Integer bitrate;
        public Integer width;
        public Integer height;
        public Integer fps;
        /**
         * Set by setHighQuality; once true, build ignores the input's bitrate and uses the
         * estimate unless setBitrate gave a value.
         */
        public boolean autoBitrateDisabled;
        public int iFrameInterval = 2;
        public MimeType mimeType = MimeType.KEEP_INPUT_AVC_OR_HEVC;
        public boolean highQuality = true;
        /**
         * Kotlin default-argument bridge: bit 1 of the mask means the caller omitted the flag,
         * which then becomes true.
         */
        public static /* synthetic */ Builder setHighQuality$default(Builder builder, boolean z, int i, Object obj) {
            if ((i & 1) != 0) {
                z = true;
            }
            return builder.setHighQuality(z);
        }
        public final Builder setHighQuality(boolean highQuality) {
            // Choosing a quality level also switches the bitrate to estimation, because a reused
            // input bitrate would leave the chosen factor without effect.
            this.autoBitrateDisabled = true;
            this.highQuality = highQuality;
            return this;
        }
        // HEVC only when requested (or kept from an HEVC input) and supported, AVC otherwise
        public final String resolveMimeType(MimeType mimeType, MediaParams.VideoParams inputFormat) {
            // Decided from the builder's own mimeType field. HEVC, or KEEP_INPUT_AVC_OR_HEVC with
            // an input whose MIME type is video/hevc, asks for HEVC. AVC, or keeping a non-HEVC or
            // absent input, gives video/avc without any support check.
            if (this.mimeType != MimeType.HEVC) {
                if (this.mimeType != MimeType.KEEP_INPUT_AVC_OR_HEVC || !Intrinsics.areEqual(inputFormat != null ? inputFormat.getMimeType() : null, "video/hevc")) {
                    return "video/avc";
                }
            }
            return CodecSupport.isHevcAvailable(true) ? "video/hevc" : "video/avc";
        }
        public final Builder setSize(int width, int height) {
            this.width = Integer.valueOf(width);
            this.height = Integer.valueOf(height);
            return this;
        }
        public final Builder setBitrate(int bitrate) {
            this.bitrate = Integer.valueOf(bitrate);
            return this;
        }
        public final Builder setFps(int fps) {
            this.fps = Integer.valueOf(fps);
            return this;
        }
        public final Builder setIFrameInterval(int iFrameInterval) {
            this.iFrameInterval = iFrameInterval;
            return this;
        }
        public final Builder setMimeType(MimeType mimeType) {
            this.mimeType = mimeType;
            return this;
        }
        public final VideoOutputFormat build(MediaParams.VideoParams inputFormat) {
            Integer num = this.width;
            // An explicit width wins, then the input's width, then 1080; the height below follows
            // the same order with 1920.
            int intValue = num == null ? ((inputFormat == null || (num = inputFormat.getWidth()) == null) ? 1080 : num.intValue()) : num.intValue();
            Integer num2 = this.height;
            int intValue2 = num2 == null ? ((inputFormat == null || (num2 = inputFormat.getHeight()) == null) ? 1920 : num2.intValue()) : num2.intValue();
            Integer num3 = this.fps;
            // The frame rate follows the same order, but an input rate of zero or less counts as
            // absent and yields 30.
            int intValue3 = num3 == null ? ((inputFormat == null || (num3 = Integer.valueOf(inputFormat.getFps())) == null || num3.intValue() <= 0) ? 30 : inputFormat.getFps()) : num3.intValue();
            Integer num4 = this.bitrate;
            // An explicit bitrate wins. Otherwise the input's bitrate is reused only if it is
            // positive and auto bitrate was not disabled; failing that, the estimate over the
            // resolved size and rate is used. With no input and nothing set this means 1080 x 1920
            // at 30 fps, high quality, so 9,331,200.
            return new VideoOutputFormat(intValue, intValue2, num4 == null ? (this.autoBitrateDisabled || inputFormat == null || (num4 = Integer.valueOf(inputFormat.getBitrate())) == null || num4.intValue() <= 0) ? estimator.estimate(intValue, intValue2, intValue3, this.highQuality) : inputFormat.getBitrate() : num4.intValue(), intValue3, this.iFrameInterval, resolveMimeType(this.mimeType, inputFormat));
        }
    }

    public VideoOutputFormat(int width, int height, int bitrate, int fps, int iFrameInterval, String mimeType) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
        this.iFrameInterval = iFrameInterval;
        this.mimeType = mimeType;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getBitrate() {
        return this.bitrate;
    }

    public final int getFps() {
        return this.fps;
    }

    public final int getIFrameInterval() {
        return this.iFrameInterval;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoOutputFormat)) {
            return false;
        }
        VideoOutputFormat videoOutputFormat = (VideoOutputFormat) obj;
        if (this.width != videoOutputFormat.width || this.height != videoOutputFormat.height || this.bitrate != videoOutputFormat.bitrate || this.fps != videoOutputFormat.fps || this.iFrameInterval != videoOutputFormat.iFrameInterval || !Intrinsics.areEqual(this.mimeType, videoOutputFormat.mimeType)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (((((((((Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height)) * 31) + Integer.hashCode(this.bitrate)) * 31) + Integer.hashCode(this.fps)) * 31) + Integer.hashCode(this.iFrameInterval)) * 31) + this.mimeType.hashCode();
    }

    @Override
    public String toString() {
        return "VideoOutputFormat(width=" + this.width + ", height=" + this.height + ", bitrate=" + this.bitrate + ", fps=" + this.fps + ", iFrameInterval=" + this.iFrameInterval + ", mimeType=" + this.mimeType + ')';
    }

    public enum MimeType {
        KEEP_INPUT_AVC_OR_HEVC,
        HEVC,
        AVC
    }
}
