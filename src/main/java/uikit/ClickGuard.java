package uikit;

import android.os.SystemClock;

/** Lets one click through per interval: a click within the interval of the last one let through is blocked. */
public final class ClickGuard {
    private final long intervalMs;
    private long lastClick = -1;

    public ClickGuard(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isBlocked() {
        long now = SystemClock.uptimeMillis();
        if (lastClick >= 0 && now - lastClick < intervalMs) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
