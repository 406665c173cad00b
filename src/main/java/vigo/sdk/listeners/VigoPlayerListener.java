/*
 * Passes the state changes and errors of a player the SDK holds no reference to on to the
 * session's delegate. Each call reads the delegate afresh, so events arriving while it is null are
 * dropped rather than queued.
 */
package vigo.sdk.listeners;

import vigo.sdk.VigoDelegate;
import vigo.sdk.VigoSession;
import vigo.sdk.content.VigoPlayerStates;

/**
 * Given by VigoSession.startWithoutPlayer: the app's own player reports its state changes and
 * errors here, and they reach the session's delegate the way ExoPlayer's do in VigoSession.start.
 */
public final class VigoPlayerListener {
    private final VigoSession session;

    public VigoPlayerListener(VigoSession session) {
        this.session = session;
    }

    public void onPlayerStateChanged(boolean playWhenReady, VigoPlayerStates state, long duration, long position) {
        VigoDelegate delegate = session.delegate;
        if (delegate == null) {
            return;
        }
        // READY reports the end of buffering, then resume or pause according to playWhenReady.
        // ENDED counts as a pause, and IDLE is ignored.
        switch (state) {
            case STATE_BUFFERING:
                delegate.onBufferingStart(duration, position);
                break;
            case STATE_READY:
                delegate.onBufferingEnd(duration, position);
                if (playWhenReady) {
                    delegate.onResumePlayback(duration, position, false);
                } else {
                    delegate.onPausePlayback(duration, position);
                }
                break;
            case STATE_ENDED:
                delegate.onPausePlayback(duration, position);
                break;
            default:
                break;
        }
    }

    public void onPlayerError(int what) {
        VigoDelegate delegate = session.delegate;
        if (delegate != null) {
            // The second argument is always 0 here.
            delegate.onError(what, 0);
        }
    }
}
