/*
 * Connection states of a media route, from no device found to connected. getAll returns a new
 * array of all four constants in declaration order.
 */
package one.video.cast.manager.status;

public enum MediaRouteConnectStatus {
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED;

    public static final MediaRouteConnectStatus[] getAll() {
        return new MediaRouteConnectStatus[]{
                NO_DEVICES_AVAILABLE,
                NOT_CONNECTED,
                CONNECTING,
                CONNECTED
        };
    }

}
