/*
 * Lists the three container formats; getAll returns a new array holding all of them.
 */
package one.video.player.model;

public enum VideoContainer {
    MP4,
    WEBM,
    TS;

    public static final VideoContainer[] getAll() {
        return new VideoContainer[]{MP4, WEBM, TS};
    }
}
