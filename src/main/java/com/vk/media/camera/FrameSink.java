package com.vk.media.camera;

import com.vk.media.frame.params.RenderParams;
import com.vk.media.utils.MediaSize;

/**
 * Where the camera's frames go to be processed: while enabled and running it holds the latest
 * frame, which a render pass or a capture takes at the render size.
 */
public final class FrameSink {
    private final MediaSize renderSize;
    private boolean enabled;
    private boolean running;
    private byte[] frame;
    private int width;
    private int height;

    public FrameSink(MediaSize renderSize) {
        this.renderSize = renderSize;
    }

    /** Disabling drops the held frame. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            frame = null;
        }
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /** False when the frame is not taken. */
    public synchronized boolean onFrame(byte[] data, int width, int height) {
        if (!enabled || !running) {
            return false;
        }
        frame = data.clone();
        this.width = width;
        this.height = height;
        return true;
    }

    /** Enabled settings get the latest frame, if any, to draw at the render size. */
    public synchronized void apply(RenderParams params) {
        if (!params.settings.isEnabled() || frame == null) {
            return;
        }
        params.settings.setFrame(frame, width, height);
        params.settings.setOutputSize(renderSize);
    }
}
