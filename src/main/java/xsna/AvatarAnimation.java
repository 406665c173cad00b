package xsna;

import android.graphics.Canvas;

/**
 * An animation drawn over an avatar (for example a live-story ring). It is drawn frame by frame
 * with draw until stop ends it.
 */
public interface AvatarAnimation {
    void draw(Canvas canvas);

    void stop();
}
