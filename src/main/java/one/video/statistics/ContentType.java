/*
 * Lowercase content-type names; getAll returns a new array with all six constants in order.
 */
package one.video.statistics;

public enum ContentType {
    mp4,
    dash,
    hls,
    embed,
    webm,
    rtmp;

    public static final ContentType[] getAll() {
        return new ContentType[]{mp4, dash, hls, embed, webm, rtmp};
    }
}
