/*
 * Tracks whether a renderer is started, paused or stopped, beginning at STOP, and tells the
 * subclass of each change.
 */
package com.vk.media.render;

/** The base of a renderer: the state its drawing is in. */
public abstract class RenderBase {

    public enum RenderingState {
        START, PAUSE, STOP
    }

    private RenderingState renderingState = RenderingState.STOP;

    public RenderingState getRenderingState() {
        return renderingState;
    }

    public void setRenderingState(RenderingState state) {
        // Setting the current state again does nothing, so the callback runs only on a real
        // change.
        if (state == renderingState) {
            return;
        }
        renderingState = state;
        onRenderingStateChanged(state);
    }

    protected abstract void onRenderingStateChanged(RenderingState state);
}
