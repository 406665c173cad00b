/*
 * Holds fixed string keys for custom statistics events as constants, with a shared stateless
 * INSTANCE and no behaviour.
 */
package ru.ok.android.webrtc.stat.scheme;

public final class StatCustomNameValue {

    public static final StatCustomNameValue INSTANCE = new StatCustomNameValue();
    public static final String SIGNALING_CONNECTED = "signaling_connected";

    public static final String FIRST_MEDIA_RECEIVED = "first_media_received";

    public static final String SCREEN_SHARE_FIRST_FRAME = "screen_share_first_frame";
}
