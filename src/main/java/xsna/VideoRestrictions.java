package xsna;

import com.vk.dto.common.VideoFile;

/** Which videos the app's own player may not take to picture-in-picture. */
public final class VideoRestrictions {
    private static final VideoRestrictions INSTANCE = new VideoRestrictions();

    public static VideoRestrictions get() {
        return INSTANCE;
    }

    /** A live stream or a video of another site (played by that site's player) stays in its screen. */
    public boolean isPipRestricted(VideoFile file) {
        return file.isLive() || file.isExternal();
    }
}
