/*
 * Reads a media file's video size, rotation, duration, first frame and MIME type through
 * MediaMetadataRetriever, and its first audio track's format through MediaExtractor. getMediaInfo
 * never throws for a bad file: it returns null, and missing or non-numeric metadata values become
 * 0. getVideoSize builds on getMediaInfo. Helper is a stateless single instance that forwards to
 * the static reader and adds the audio lookup. createEncodingParams maps a quality level to the
 * settings the encoder reads.
 */
package com.vk.media;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Sizes and facts of media files, read through MediaMetadataRetriever.
 */
public final class MediaUtils {

    public static final Helper INSTANCE = new Helper();

    private MediaUtils() {
    }

    /**
     * Encoding settings by quality level: the higher the level, the higher the estimated bitrate.
     */
    public static EncodingParams createEncodingParams(int qualityLevel) {
        // Levels 2 and up select high quality, and every level gets 30 fps with a key frame each
        // second: level 1 gives (false, 30, 1) and level 2 gives (true, 30, 1).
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
        // A 1920x1080 file with rotation 90 gives 1080x1920, while 0 and 180 keep it as is;
        // missing rotation metadata reads as 0.
        boolean swap = rotated && info.getRotation() % 180 != 0;
        return swap ? new MediaSize(info.getHeight(), info.getWidth()) : new MediaSize(info.getWidth(), info.getHeight());
    }

    public static MediaInfo getMediaInfo(String path) {
        // Released in the finally block on every path, including failures.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Each missing number becomes 0, so a file with no video track reports 0x0 rather than
            // null.
            return new MediaInfo(
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    retriever.getFrameAtTime(),
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
        } catch (RuntimeException e) {
            // setDataSource throws a RuntimeException for a bad path, so an unreadable file ends
            // here as null.
            return null;
        } finally {
            try {
                // Release errors are swallowed so they can't replace the value being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            // Both null and non-numeric strings map to 0.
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

    /**
     * Holds values exactly as the metadata gives them; width and height are not swapped for
     * rotation here.
     */
    public static class MediaInfo {
        private final int width;
        private final int height;
        private final int rotation;
        private final long durationMs;
        private final Bitmap frame;
        private final String mimeType;

        /**
         * The MIME type is left null.
         */
        public MediaInfo(int width, int height, int rotation, long durationMs, Bitmap frame) {
            this(width, height, rotation, durationMs, frame, null);
        }

        public MediaInfo(int width, int height, int rotation, long durationMs, Bitmap frame, String mimeType) {
            this.frame = frame;
            this.mimeType = mimeType;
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

        public String getMimeType() {
            return mimeType;
        }

        @Override
        public String toString() {
            return "MediaInfo{" + width + "x" + height + ", rotation=" + rotation + ", durationMs=" + durationMs + ", mimeType=" + mimeType + '}';
        }
    }

    /**
     * The encoder reads these fields directly: highQuality feeds the bitrate estimate, fps the
     * frame count and timestamps, and iFrameInterval the key-frame setting.
     */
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

    /** The first audio track's format. */
    public static class AudioInfo {
        private final int sampleRate;
        private final int channelCount;
        private final String mimeType;

        public AudioInfo(int sampleRate, int channelCount, String mimeType) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.mimeType = mimeType;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public String getMimeType() {
            return mimeType;
        }

        @Override
        public String toString() {
            return "AudioInfo{" + mimeType + ", " + sampleRate + " Hz, channels=" + channelCount + '}';
        }
    }

    public static final class Helper {
        private Helper() {
        }

        public MediaInfo getMediaInfo(String path) {
            return MediaUtils.getMediaInfo(path);
        }

        /**
         * Null when the file has no audio track; a file that can't be read gives null when
         * ignoreErrors is set, else the failure is thrown.
         */
        public AudioInfo getAudioInfo(String path, boolean ignoreErrors) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                // Only the first audio track is reported; other tracks are skipped.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        // getInteger throws a RuntimeException when the format lacks the key, and
                        // that lands in the catch below.
                        return new AudioInfo(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), mime);
                    }
                }
                return null;
            } catch (IOException | RuntimeException e) {
                if (ignoreErrors) {
                    return null;
                }
                // The original failure is kept as the cause.
                throw new IllegalStateException("can't read " + path, e);
            } finally {
                extractor.release();
            }
        }
    }
}
