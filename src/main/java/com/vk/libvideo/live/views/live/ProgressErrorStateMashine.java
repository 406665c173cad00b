/*
 * Combines two sources of loading and error state into what the live view shows. The four state
 * setters and setError only record values. Nothing reaches the view until applyProgress or
 * applyError runs, so callers set the state first and then apply it. setView must come before any
 * apply call.
 */
package com.vk.libvideo.live.views.live;

import com.vk.libvideo.live.views.error.ErrorContract;

/**
 * Whether the live screen shows its loader and its error. The presenter's own loading and a host's
 * (external) state each ask for them; either one asking shows it, and an error hides the loader.
 */
public class ProgressErrorStateMashine {
    public enum State {
        SHOW,
        HIDE
    }

    private LiveContract.View view;
    private State progress = State.HIDE;
    private State error = State.HIDE;
    private State externalProgress = State.HIDE;
    private State externalError = State.HIDE;
    private String message;
    private String action;
    private ErrorContract.OnRetryListener listener;

    public void setView(LiveContract.View view) {
        this.view = view;
    }

    public void setProgressState(State state) {
        progress = state;
    }

    public void setErrorState(State state) {
        error = state;
    }

    public void setExternalProgressState(State state) {
        externalProgress = state;
    }

    public void setExternalErrorState(State state) {
        externalError = state;
    }

    public void setError(String message, String action, ErrorContract.OnRetryListener listener) {
        this.message = message;
        this.action = action;
        this.listener = listener;
    }

    /**
     * True when either source asks for the error. Both apply methods use it, so an error from
     * either side wins over the loader.
     */
    private boolean errorShown() {
        return error == State.SHOW || externalError == State.SHOW;
    }

    public void applyProgress() {
        // Example: progress SHOW with externalError SHOW hides the loader, because errorShown() is
        // checked before the progress flags.
        if (!errorShown() && (progress == State.SHOW || externalProgress == State.SHOW)) {
            view.showLoader();
        } else {
            view.hideLoader();
        }
    }

    public void applyError() {
        if (errorShown()) {
            view.showError(message, action, listener);
        } else {
            view.hideError();
        }
    }

    /**
     * Clears all flags and the stored error text and listener without touching the view. Call the
     * apply methods afterwards to hide what is on screen.
     */
    public void reset() {
        progress = State.HIDE;
        error = State.HIDE;
        externalProgress = State.HIDE;
        externalError = State.HIDE;
        message = null;
        action = null;
        listener = null;
    }
}
