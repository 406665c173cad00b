/*
 * Tracks whether a Bluetooth headset is connected and reports the state to native code through
 * nativeOnBluetoothHeadsetConnected, always passing the stored nativePointer. start() runs
 * prepare() to check SCO support and read the initial state, registers two broadcast receivers
 * whose callbacks run on a dedicated HandlerThread, and posts the initial state to native on that
 * thread. Both receivers share the bluetoothHeadsetConnected flag and call native only when it
 * flips. stop() does nothing unless start() succeeded; it then drops pending posts, unregisters
 * both receivers and ends the thread.
 */
package ru.pelraro.devicemonitoring;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import org.common.log.Logger;

class DeviceMonitor {

    private static final String TAG = "device_monitor";

    private final Context context;
    private final AudioManager audioManager;
    /**
     * Opaque handle that is handed back unchanged on every native callback.
     */
    private final long nativePointer;

    /**
     * Fetched on the first successful prepare() and reused across restarts.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created by start() and joined and nulled by stop(), so a start after a stop gets a fresh
     * thread.
     */
    private HandlerThread handlerThread;
    private Handler notificationHandler;
    private final IntentFilter connectionChangeFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    private final IntentFilter adapterChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    /**
     * Keeps start() from registering the receivers twice and stop() from unregistering receivers
     * that were never registered; the connection listener also drops events while it is false.
     */
    private boolean started;
    /**
     * Last known headset state; prepare() sets it on the caller's thread, and the receivers update
     * it on the worker thread.
     */
    private boolean bluetoothHeadsetConnected;

    DeviceMonitor(Context context, long nativePointer) {
        this.context = context;
        this.nativePointer = nativePointer;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private final BroadcastReceiver bluetoothAdapterStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // With the adapter off no headset can stay connected
                if (state == BluetoothAdapter.STATE_OFF) {
                    Logger.log(TAG, "Adapter down!");
                    // Native hears about this only if a headset was recorded as connected: prev
                    // true becomes false and triggers a call with false, while prev false makes no
                    // call.
                    final boolean prev = bluetoothHeadsetConnected;
                    bluetoothHeadsetConnected = false;
                    if (prev != bluetoothHeadsetConnected) {
                        nativeOnBluetoothHeadsetConnected(nativePointer, bluetoothHeadsetConnected);
                    }
                }
            }
        }
    };

    /**
     * CONNECTED sets the flag and DISCONNECTED clears it; CONNECTING and DISCONNECTING are logged
     * but leave the flag as it is.
     */
    private final BroadcastReceiver connectionChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null || !started) {
                return;
            }

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                final boolean bluetoothHeadsetConnectedPrev = bluetoothHeadsetConnected;
                // A broadcast without the extra counts as DISCONNECTED and clears the flag.
                final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    bluetoothHeadsetConnected = true;
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    bluetoothHeadsetConnected = false;
                }
                Logger.log(TAG, "connected change event: bt_connected=" + bluetoothHeadsetConnected + ", state=" + stateToString(state)
                        + ", connectedPrev=" + bluetoothHeadsetConnectedPrev);
                // Repeated broadcasts with the same state cause one native callback, not one per
                // broadcast.
                if (bluetoothHeadsetConnectedPrev != bluetoothHeadsetConnected) {
                    nativeOnBluetoothHeadsetConnected(nativePointer, bluetoothHeadsetConnected);
                }
            }
        }
    };

    /**
     * Returns true if already running or started now; false when prepare() fails, in which case no
     * thread or receiver is set up.
     */
    boolean start() {
        if (started) {
            return true;
        }

        if (!prepare()) {
            return false;
        }

        if (handlerThread == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
        }
        // A new Handler is bound to the looper on every start, including when the thread is
        // reused.
        notificationHandler = new Handler(handlerThread.getLooper());

        Logger.log(TAG, "start: bluetoothHeadsetConnected=" + bluetoothHeadsetConnected + ", started=" + started);
        // The broadcaster must hold BLUETOOTH, and passing the handler makes onReceive run on the
        // worker thread instead of the main thread.
        context.registerReceiver(connectionChangeListener, connectionChangeFilter, Manifest.permission.BLUETOOTH, notificationHandler);
        context.registerReceiver(bluetoothAdapterStateListener, adapterChangeFilter, Manifest.permission.BLUETOOTH, notificationHandler);
        started = true;
        // Posting to the same looper as the receivers keeps the initial report ordered with later
        // change reports.
        notificationHandler.post(new Runnable() {
            @Override
            public void run() {
                nativeOnBluetoothHeadsetConnected(nativePointer, bluetoothHeadsetConnected);
            }
        });

        return true;
    }

    void stop() {
        Logger.log(TAG, "stop");
        if (!started) {
            return;
        }
        // Discards pending posts, including an initial-state report that has not run yet.
        notificationHandler.removeCallbacksAndMessages(null);
        // Cleared without notifying native; the next start() reads the state again in prepare().
        bluetoothHeadsetConnected = false;

        context.unregisterReceiver(connectionChangeListener);
        context.unregisterReceiver(bluetoothAdapterStateListener);

        try {
            // quitSafely (API 18+) lets messages that are already due finish, whereas quit on
            // older versions drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            // Waits for the looper thread to exit; any failure is logged and stop() still finishes
            // resetting state.
            handlerThread.join();
        } catch (Throwable th) {
            Logger.log(TAG, "Failed to stop worker thread, exception=" + th.getMessage());
        }
        handlerThread = null;

        started = false;
    }

    /**
     * Only logs; the object holds no resources to free here.
     */
    void destroy() {
        Logger.log(TAG, "destroy");
    }

    /**
     * Implemented in native code; receives the handle and the new connected state.
     */
    protected native void nativeOnBluetoothHeadsetConnected(long nativePointer, boolean connected);

    /**
     * Log label for a headset state, or "unknown" for any other value.
     */
    private static String stateToString(int state) {
        switch (state) {
            case BluetoothHeadset.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothHeadset.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothHeadset.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case BluetoothHeadset.STATE_DISCONNECTING:
                return "DISCONNECTING";
            default:
                return "unknown";
        }
    }

    /**
     * Fails without starting if off-call SCO is unsupported, no default adapter exists, or the
     * state query throws, for example when the Bluetooth permission is missing.
     */
    private boolean prepare() {
        final boolean btScoAvailable = audioManager.isBluetoothScoAvailableOffCall();
        if (!btScoAvailable) {
            Logger.log(TAG, "start: isBluetoothScoAvailableOffCall - false!");
            return false;
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Logger.log(TAG, "start: BluetoothAdapter.getDefaultAdapter returned NULL");
                return false;
            }
        }
        try {
            // The && short-circuits, so a disabled adapter is not queried and counts as
            // disconnected.
            bluetoothHeadsetConnected = bluetoothAdapter.isEnabled() && BluetoothHeadset.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        } catch (Throwable th) {
            Logger.log(TAG, "Need bluetooth permission!");
            return false;
        }

        return true;
    }
}
