/*
 * Type codes and the immutable Info that NetworkManager returns for the network's state.
 */
package com.vk.core.utils.newtork;

/**
 * The device's network state.
 */
public final class NetworkStatus {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_ETHERNET = 3;

    private NetworkStatus() {
    }

    public static final class Info {
        private final boolean connected;
        private final int type;

        public Info(boolean connected, int type) {
            this.connected = connected;
            this.type = type;
        }

        /**
         * TYPE_NONE comes both with no connection and with an unlisted kind of network, so only
         * this flag tells the two apart.
         */
        public boolean isDisconnected() {
            return !connected;
        }

        /**
         * TYPE_WIFI, TYPE_MOBILE, TYPE_ETHERNET, or TYPE_NONE for any other transport.
         */
        public int getType() {
            return type;
        }
    }
}
