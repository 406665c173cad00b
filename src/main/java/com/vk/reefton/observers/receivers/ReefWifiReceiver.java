/*
 * Passes Wi-Fi scan results to one listener each time the system announces new results. register
 * stores the listener and registers this receiver with the context for
 * SCAN_RESULTS_AVAILABLE_ACTION, and unregister undoes both. Before reading the scan results and
 * handing them on, onReceive checks that the state checker reports enabled, that the action
 * matches and that a WifiManager is available.
 */
package com.vk.reefton.observers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import com.vk.reefton.ReefDependencies.Logger;
import kotlin.jvm.internal.Intrinsics;
import xsna.WifiStateChecker;
import xsna.WifiUtils;

public final class ReefWifiReceiver extends BroadcastReceiver {
    public final Context context;
    public final WifiStateChecker stateChecker;
    public final Logger logger;
    public ScanResultsListener listener;

    public ReefWifiReceiver(Context context, WifiStateChecker stateChecker, Logger logger) {
        this.context = context;
        this.stateChecker = stateChecker;
        this.logger = logger;
    }

    public final void register(ScanResultsListener listener) {
        this.listener = listener;
        final IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        this.context.registerReceiver(this, intentFilters);
    }

    public final void unregister() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, so
            // calling unregister twice or before register is tolerated and still clears the
            // listener.
            this.context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
            // If not register
        }
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!stateChecker.isEnabled()) return;
            final String action = intent.getAction();
            if (!Intrinsics.areEqual(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, action)) return;
            final WifiManager wifiManager = WifiUtils.getWifiManager(context);
            if (wifiManager == null) return;
            if (listener != null) {
                listener.onScanResults(wifiManager.getScanResults());
            }
        } catch (Throwable th) {
            // Any Throwable from the checks, the manager lookup, getScanResults or the listener is
            // logged here and not rethrown out of onReceive.
            logger.error("Failed to read wifi state:", th);
        }
    }

    public interface ScanResultsListener {
        void onScanResults(List<ScanResult> scanResults);
    }
}
