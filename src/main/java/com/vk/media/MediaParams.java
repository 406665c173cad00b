package com.vk.media;

import android.graphics.Bitmap;

import xsna.Layer;

/**
 * Parameters of a media source.
 */
public final class MediaParams {
    private MediaParams() {
    }

    /**
     * The video track of an input: its codec, size (null when unknown), frame rate and bitrate.
     */
    public static final class VideoParams {
        private final String mimeType;
        private final Integer width;
        private final Integer height;
        private final int fps;
        private final int bitrate;

        public VideoParams(String mimeType, Integer width, Integer height, int fps, int bitrate) {
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
        }

        public String getMimeType() {
            return mimeType;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    /** Turns a picture drawn over the editor into a layer of an encoded video. */
    public interface LayerConverter {
        Layer.Entity convert(Bitmap picture);
    }
}
