/*
 * Checks the default display's rotation each time a frame is captured and calls the listener only
 * when the landscape state flips. Rotations of 90 and 270 degrees (values 1 and 3) count as
 * landscape; 0, 2 and any other value count as portrait. With notifications disabled, nothing is
 * read or stored.
 */
package ru.ok.android.webrtc.protocol.screenshare.send.impl;

import android.content.Context;
import android.view.WindowManager;

public class FrameCapturerIsLandscapeProvider {
    public interface OrientationListener {
        void onLandscapeChanged(boolean z);
    }

    /**
     * Starts false, so a first landscape frame triggers a callback but a first portrait frame does
     * not.
     */
    public boolean landscape = false;
    public final OrientationListener listener;
    public final boolean notifyEnabled;
    public final WindowManager windowManager;

    public FrameCapturerIsLandscapeProvider(Context context, boolean notifyEnabled, OrientationListener listener) {
        this.windowManager = (WindowManager) context.getSystemService("window");
        this.notifyEnabled = notifyEnabled;
        this.listener = listener;
    }

    public void onFrameCaptured() {
        boolean land;

        if (!this.notifyEnabled) {
            return;
        }
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case 1:
            case 3:
                land = true;
                break;
            case 0:
            case 2:
            default:
                land = false;
                break;
        }

        // Rotating from 90 to 270 degrees keeps the state true, so no callback is made.
        if (this.landscape != land) {
            this.landscape = land;
            if (this.notifyEnabled) {
                this.listener.onLandscapeChanged(land);
            }
        }
    }
}
