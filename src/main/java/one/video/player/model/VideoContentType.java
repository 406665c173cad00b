/*
 * Lists the six video content types; getAll builds a new array of all six in declaration order.
 */
package one.video.player.model;

public enum VideoContentType {
    MP4,
    HLS,
    DASH,
    RTMP,
    OFFLINE,
    LOCAL;

    public static final VideoContentType[] getAll() {
        return new VideoContentType[]{MP4, HLS, DASH, RTMP, OFFLINE, LOCAL};
    }
}
