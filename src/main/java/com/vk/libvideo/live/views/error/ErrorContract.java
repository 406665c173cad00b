package com.vk.libvideo.live.views.error;

/** The live screen's error: its message and the action that retries. */
public final class ErrorContract {
    private ErrorContract() {
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
