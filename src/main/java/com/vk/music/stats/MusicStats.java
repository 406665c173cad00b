package com.vk.music.stats;

import com.vk.music.logger.MusicLogger;

/** The music statistics of the player screens. */
public final class MusicStats {
    private static volatile boolean fullPlayerOpened;

    private MusicStats() {
    }

    /** Whether the full player is shown while music plays. */
    public static boolean isFullPlayerOpened() {
        return fullPlayerOpened;
    }

    public static void setFullPlayerOpened(boolean opened) {
        fullPlayerOpened = opened;
        MusicLogger.log("full player opened: ", opened);
    }

    public static void onDisableAdClick(LaunchContext context) {
        MusicLogger.log("disable ad click from ", context.getActionSource());
    }
}
