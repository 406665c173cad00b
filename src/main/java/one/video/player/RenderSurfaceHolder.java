package one.video.player;

import android.view.Surface;

/**
 * The surface a render view hands to the player: set when the view's surface is ready, cleared
 * (null) when it goes away.
 */
public class RenderSurfaceHolder {

    private Surface surface;

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }
}
