package common;

import android.util.Pair;

import one.video.player.model.VideoScaleType;

/**
 * Sizes a video render view for the video's width/height ratio and rotation (degrees). The view
 * itself is turned by the rotation, so for 90 and 270 the space it is given is measured across.
 */
public class VideoMeasurer {

    private int rotation;
    private float ratio = -1f;

    /**
     * Takes the new rotation and ratio; true when either changed.
     */
    public boolean updateRotation(int rotation, float ratio) {
        boolean changed = this.rotation != rotation || this.ratio != ratio;
        this.rotation = rotation;
        this.ratio = ratio;
        return changed;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * FIT keeps the whole frame inside the space, CROP fills the space and overflows it; without a
     * known ratio the whole space is taken.
     */
    public Pair<Integer, Integer> measure(int width, int height, VideoScaleType scaleType) {
        boolean across = rotation % 180 != 0;
        int w = across ? height : width;
        int h = across ? width : height;
        if (ratio <= 0 || w <= 0 || h <= 0) {
            return new Pair<>(w, h);
        }
        boolean wider = (float) w / h > ratio;
        if (wider == (scaleType == VideoScaleType.FIT)) {
            return new Pair<>(Math.round(h * ratio), h);
        }
        return new Pair<>(w, Math.round(w / ratio));
    }
}
