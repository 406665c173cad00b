/*
 * Relays system connectivity-change broadcasts to one listener as a connected flag. register
 * stores the listener and registers this receiver with the context for CONNECTIVITY_ACTION.
 * unregister removes the registration and clears the listener, so any later event is dropped by
 * the null check.
 */
package com.vk.reefton.observers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import kotlin.jvm.internal.Intrinsics;

public final class ReefNetworkReceiver extends BroadcastReceiver {

    public final Context context;

    public ConnectivityListener listener;

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    public ReefNetworkReceiver(Context context) {
        this.context = context;
    }

    public final void register(ConnectivityListener listener) {
        this.listener = listener;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        this.context.unregisterReceiver(this);
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registering for this sticky action delivers the last broadcast at once; skipping it
        // means the listener hears only changes made after register.
        if(isInitialStickyBroadcast()) return;
        final String action = intent.getAction();
        if(Intrinsics.areEqual(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
            // The extra defaults to false, so an intent without it reports connected; for example,
            // EXTRA_NO_CONNECTIVITY set to true gives isConnected false.
            final boolean isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (listener != null) listener.onConnectivityChanged(isConnected);
        }
    }
}
