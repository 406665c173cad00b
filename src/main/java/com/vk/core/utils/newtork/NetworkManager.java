/*
 * Reads the active network's state afresh on each getState call and turns it into a
 * NetworkStatus.Info.
 */
package com.vk.core.utils.newtork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vk.core.util.AppContextHolder;

/**
 * Reads the device's network state from the system's connectivity service.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public NetworkStatus.Info getState() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, and a network that exists but is not
        // connected all count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new NetworkStatus.Info(false, NetworkStatus.TYPE_NONE);
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return new NetworkStatus.Info(true, NetworkStatus.TYPE_WIFI);
            case ConnectivityManager.TYPE_MOBILE:
                return new NetworkStatus.Info(true, NetworkStatus.TYPE_MOBILE);
            case ConnectivityManager.TYPE_ETHERNET:
                return new NetworkStatus.Info(true, NetworkStatus.TYPE_ETHERNET);
            // Any other connected kind still counts as connected but reports TYPE_NONE, so the
            // type alone does not tell a connection apart.
            default:
                return new NetworkStatus.Info(true, NetworkStatus.TYPE_NONE);
        }
    }
}
