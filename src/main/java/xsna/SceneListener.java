package xsna;

import android.view.Surface;

/** What a render scene tells its host: where the player is to put its frames, and when to draw. */
public interface SceneListener {

    /** The scene made the surface that the video decoder renders into. */
    void onSurfaceCreated(Surface surface);

    /** A new video frame stands in the scene's surface: the host should request a draw. */
    void onFrameAvailable();
}
