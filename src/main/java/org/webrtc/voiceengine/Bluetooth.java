/*
 * Routes call audio to a Bluetooth headset over SCO and restores the previous audio state
 * afterwards. The four package methods and both broadcast receivers lock on the Bluetooth instance
 * and share the flags for connection, SCO and registration. start turns SCO on if a headset is
 * connected and registers receivers for headset connection and adapter state; from then on, a
 * headset connecting starts SCO, and a headset disconnecting or the adapter turning off stops it.
 * startSco records the speakerphone state and audio mode before changing them, and stopSco puts
 * those values back.
 */
package org.webrtc.voiceengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import org.b.a.Logger;

class Bluetooth {
    final private static String TAG = "voe_bluetooth";

    private final Context context;
    private final AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * True while both receivers are registered; it keeps them from being registered or
     * unregistered twice, and unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean started;
    private boolean bluetoothHeadsetConnected;
    private boolean scoStarted;
    private boolean autostartScoOnDeviceConnected;
    /**
     * Values saved by the first startSco of a cycle; null means nothing is saved, and stopSco
     * clears them after restoring.
     */
    private Integer audioModeAtStart;
    private Boolean loudspeakerAtStart;

    Bluetooth(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    synchronized boolean bluetoothHeadsetConnected() {
        // The cached flag is cleared first, so a failed prepare or query leaves it false.
        bluetoothHeadsetConnected = false;
        if (prepare())
        {
            try 
            {
                // getProfileConnectionState needs the BLUETOOTH permission; a SecurityException or
                // any other Throwable is logged and counts as not connected.
                bluetoothHeadsetConnected =  BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);  
            } 
            catch (Throwable e) 
            {
                Logger.log(TAG, "bluetoothHeadsetConnected: need BLUETOOTH permission!");
            }
        } 
        return bluetoothHeadsetConnected;
    }

    private boolean prepare() {

        // Without SCO support outside calls, no headset is ever reported.
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            Logger.log(TAG, "start: isBluetoothScoAvailableOffCall - false!");
            return false;
        }

        // The default adapter is kept once found; while it is null, each call looks it up again
        // and returns false if there is none.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Logger.log(TAG, "start: BluetoothAdapter.getDefaultAdapter returned NULL");
                return false;
            }
        }

        // If isEnabled cannot be read, the adapter is assumed enabled and the connection query
        // decides.
        boolean enabled = true;
        try 
        {
            enabled = bluetoothAdapter.isEnabled();
        } 
        catch (Throwable e) 
        {
            Logger.log(TAG, "prepare: need BLUETOOTH permission!");
        }
        return enabled;
    }

    synchronized boolean start() {
        Logger.log(TAG, "start started=" + started);

        // SCO is started before the started check, so a repeated start still turns SCO on for a
        // headset connected since.
        if(bluetoothHeadsetConnected())
            startSco();

        if (started) {
            return true;
        }

        context.registerReceiver(connectionChangeListener, connectionChangeFilter);
        context.registerReceiver(adapterStateListener, adapterChangeFilter);
        started = true;
        autostartScoOnDeviceConnected = false;

        Logger.log(TAG, "start: bluetoothHeadsetConnected=" + bluetoothHeadsetConnected);
        return true;
    }

    synchronized void stop() {
        Logger.log(TAG, "stop started=" + started);

        // SCO is stopped even when the receivers were never registered.
        stopSco();

        if (!started) {
            return;
        }
        context.unregisterReceiver(connectionChangeListener);
        context.unregisterReceiver(adapterStateListener);

        bluetoothHeadsetConnected = started = false;
    }

    synchronized void connect() {
        Logger.log(TAG, "connect");
        // SCO starts at once if a headset is connected; otherwise it starts when the registered
        // connection receiver sees a headset connect.
        if(bluetoothHeadsetConnected())
            startSco();
            
        autostartScoOnDeviceConnected = true;
    }

    synchronized void disconnect() {
        Logger.log(TAG, "disconnect");
        stopSco();
        autostartScoOnDeviceConnected = false;
    }

    private void startSco() {
        Logger.log(TAG, "startSco scoStarted=" + scoStarted);
        // A second startSco before stopSco does nothing, so the saved values stay those from
        // before the first one.
        if (scoStarted) {
            return;
        }
        // Saved only when empty, so the state from before SCO is kept rather than the state SCO
        // itself set.
        if (loudspeakerAtStart == null)
            loudspeakerAtStart = audioManager.isSpeakerphoneOn();
        if (audioModeAtStart == null)
            audioModeAtStart = audioManager.getMode();
        // Audio mode goes to communication and the speakerphone off before SCO is started.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);        
        audioManager.setBluetoothScoOn(true);
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        scoStarted = true;
    }

    private void stopSco() {
        Logger.log(TAG, "stopSco scoStarted=" + scoStarted);
        if (!scoStarted) {
            return;
        }
        // SCO is turned off first, then the saved speakerphone state and audio mode are restored,
        // each cleared so the next startSco saves fresh values.
        audioManager.setBluetoothScoOn(false);  
        audioManager.stopBluetoothSco();

        if (loudspeakerAtStart != null)
        {
            audioManager.setSpeakerphoneOn(loudspeakerAtStart);
            loudspeakerAtStart = null;                            
        }

        if (audioModeAtStart != null)
        {
            audioManager.setMode(audioModeAtStart);            
            audioModeAtStart = null;                                            
        }

        scoStarted = false;
    }

    private final IntentFilter connectionChangeFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

    private final IntentFilter adapterChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

    private final BroadcastReceiver adapterStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals((BluetoothAdapter.ACTION_STATE_CHANGED))) {
                // Only STATE_OFF acts; the ERROR default and all other states, such as turning on,
                // are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    Logger.log(TAG, "adapter down!");

                    // Locking on the outer instance keeps this in step with the synchronized
                    // methods.
                    synchronized (Bluetooth.this) {
                        bluetoothHeadsetConnected = false;
                        stopSco();
                    }
                }
            }
        }

    };

    private final BroadcastReceiver connectionChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {

                Logger.log(TAG, "onReceive >>>");

                int state = 0;
                synchronized (Bluetooth.this) {
                    // The default 0 equals STATE_DISCONNECTED, so an intent without the extra is
                    // treated as a disconnect; CONNECTING and DISCONNECTING change nothing.
                    state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                    if (state == BluetoothProfile.STATE_CONNECTED) 
                    {
                        bluetoothHeadsetConnected = true;
                        startSco();
                    }
                    else if (state == BluetoothProfile.STATE_DISCONNECTED) 
                    {
                        bluetoothHeadsetConnected = false;                        
                        stopSco();  
                    }
                }
                Logger.log(TAG, "onReceive: connected change event: bt_connected=" + bluetoothHeadsetConnected + ", state=" + stateToString(state)+ " <<<");
            }
        }
    };

    /**
     * Names for log output; any value outside the four profile states gives unknown.
     */
    private static String stateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "DISCONNECTING";
        }

        return "unknown";
    }
}
