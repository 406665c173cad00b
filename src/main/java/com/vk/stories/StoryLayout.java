package com.vk.stories;

/**
 * The layers of a story being rendered for upload. The renderer checks these marks between frames:
 * a cancelled layout stops for good, a paused one waits until it is resumed.
 */
public class StoryLayout {

    private volatile boolean cancelled;
    private volatile boolean paused;

    public void cancel() {
        cancelled = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }
}
