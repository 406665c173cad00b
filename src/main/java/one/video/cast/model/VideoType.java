/*
 * Stream formats a cast video can use; getAll returns a new array of all four.
 */
package one.video.cast.model;

public enum VideoType {
    DASH,
    MP4,
    HLS,
    LIVE_HLS;

    public static final VideoType[] getAll() {
        return new VideoType[]{
                DASH,
                MP4,
                HLS,
                LIVE_HLS
        };
    }

}
