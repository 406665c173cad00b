/*
 * Two scale modes, CROP and FIT; getAll returns a new array of both.
 */
package one.video.player.model;

public enum VideoScaleType {
    CROP,
    FIT;

    public static final VideoScaleType[] getAll() {
        return new VideoScaleType[]{CROP, FIT};
    }
}
