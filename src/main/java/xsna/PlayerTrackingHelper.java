package xsna;

import android.view.View;

import com.syvitix.android.media.VideoTracker;

/**
 * Reports to a video's tracker when its player is seen and hidden, as the player type its
 * screen tells; only while active, and once per change of visibility.
 */
public class PlayerTrackingHelper {

    public interface Callback {
        boolean isFullscreen();

        VideoTracker.PlayerType getPlayerType();
    }

    private final Callback callback;
    private VideoTracker tracker;
    private View view;
    private boolean active;
    private Boolean visible;

    public PlayerTrackingHelper(Callback callback) {
        this.callback = callback;
    }

    public VideoTracker getTracker() {
        return tracker;
    }

    public void setStatsProvider(VideoTracker tracker) {
        this.tracker = tracker;
    }

    public void attach(View view) {
        this.view = view;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            visible = null;
        }
    }

    /** The player's view is now seen or hidden, in a transition of the screen or not. */
    public void updateVisibility(boolean visible, boolean inTransition) {
        if (!active || tracker == null || view == null) {
            return;
        }
        if (this.visible == null || this.visible != visible) {
            this.visible = visible;
            tracker.trackVisibility(visible, callback.getPlayerType());
        }
    }
}
