package ru.ok.android.video.cache;

/**
 * How much of a video is cached ahead: the seconds wanted, the per-type bitrate assumed when a
 * format does not tell it, the per-type byte caps, and the tallest video format allowed.
 */
public class CacheSettings {

    private final int desiredSeconds;
    private final int audioDefaultBitrate;
    private final int audioMaximumBytes;
    private final int videoDefaultBitrate;
    private final int videoMaximumBytes;
    private final int maxAllowedVideoHeight;

    public CacheSettings(int desiredSeconds, int audioDefaultBitrate, int audioMaximumBytes,
                         int videoDefaultBitrate, int videoMaximumBytes, int maxAllowedVideoHeight) {
        this.desiredSeconds = desiredSeconds;
        this.audioDefaultBitrate = audioDefaultBitrate;
        this.audioMaximumBytes = audioMaximumBytes;
        this.videoDefaultBitrate = videoDefaultBitrate;
        this.videoMaximumBytes = videoMaximumBytes;
        this.maxAllowedVideoHeight = maxAllowedVideoHeight;
    }

    public int desiredSeconds() {
        return desiredSeconds;
    }

    public int audioDefaultBitrate() {
        return audioDefaultBitrate;
    }

    public int audioMaximumBytes() {
        return audioMaximumBytes;
    }

    public int videoDefaultBitrate() {
        return videoDefaultBitrate;
    }

    public int videoMaximumBytes() {
        return videoMaximumBytes;
    }

    public int maxAllowedVideoHeight() {
        return maxAllowedVideoHeight;
    }
}
