package com.vk.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Sizes and facts of media files, read through MediaMetadataRetriever.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * Encoding settings by quality level: the higher the level, the higher the estimated bitrate.
     */
    public static EncodingParams createEncodingParams(int qualityLevel) {
        return new EncodingParams(qualityLevel >= 2, 30, 1);
    }

    /**
     * The video's frame size; with [rotated] set, a video turned by 90 or 270 degrees has its sides
     * swapped. Null when the file can't be read.
     */
    public static MediaSize getVideoSize(String path, boolean rotated) {
        MediaInfo info = getMediaInfo(path);
        if (info == null) {
            return null;
        }
        boolean swap = rotated && info.getRotation() % 180 != 0;
        return swap ? new MediaSize(info.getHeight(), info.getWidth()) : new MediaSize(info.getWidth(), info.getHeight());
    }

    public static MediaInfo getMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new MediaInfo(
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class MediaSize {
        private final int width;
        private final int height;

        public MediaSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class MediaInfo {
        private final int width;
        private final int height;
        private final int rotation;
        private final long durationMs;
        private final Bitmap frame;

        public MediaInfo(int width, int height, int rotation, long durationMs, Bitmap frame) {
            this.frame = frame;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.durationMs = durationMs;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getRotation() {
            return rotation;
        }

        public long getDurationMs() {
            return durationMs;
        }

        /** The first frame of the video, or null. */
        public Bitmap getFrame() {
            return frame;
        }
    }

    public static class EncodingParams {
        public final boolean highQuality;
        public final int fps;
        public final int iFrameInterval;

        public EncodingParams(boolean highQuality, int fps, int iFrameInterval) {
            this.highQuality = highQuality;
            this.fps = fps;
            this.iFrameInterval = iFrameInterval;
        }
    }
}
