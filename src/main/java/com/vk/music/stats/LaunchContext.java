package com.vk.music.stats;

/** Where the playing started, as the music statistics name it. */
public interface LaunchContext {
    String getActionSource();
}
