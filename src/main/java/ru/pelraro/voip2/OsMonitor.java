/*
 * Forwards Android system events to native code: proximity sensor readings, wired headset
 * plugging, phone call state, network changes, screen on/off and memory pressure. The constructor
 * finds the proximity sensor and its threshold. start() registers this one object as sensor
 * listener, broadcast receiver, activity lifecycle callback and component callback, then posts the
 * first call-state and proximity reports to a main-looper handler. Every native call passes the
 * long handle given at construction. _running gates most callbacks, and cached last values
 * (_gsmCallActive, _cur_net_type/_cur_net_subtype, _proximityClose) keep repeated identical events
 * from being forwarded twice.
 */
package ru.pelraro.voip2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.b.a.a_2;

/**
 * One instance acts as receiver, listener and callback for every source it subscribes to, so
 * onReceive tells the broadcasts apart by their action string.
 */
public class OsMonitor extends BroadcastReceiver
    implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2, SensorEventListener {
      
    private static final String LOG_TAG = "os_monitor";

    private final Context _context;
    private SensorManager _sensorManager;
    private Sensor _proximitySensor;
    private ConnectivityManager _connectivityManager;
    private AudioManager _audioManager;

    /**
     * Opaque handle passed first to every native method; destroy() sets it to 0, and onReceive and
     * the proximity debounce check for 0.
     */
    private long _nativeHandler;
    private boolean _running;
    private boolean _listenProximityChanges;
    private boolean _listenMemoryEvents;
    /**
     * Last network type and subtype sent to native code; start() sets them to VALUE_UNINITIALIZED
     * so the first connectivity broadcast after start is reported.
     */
    private int _cur_net_type;
    private int _cur_net_subtype;
    /**
     * Boxed so that null means no reading yet: proximityNotifyProc sends nothing while it is null,
     * and onSensorChanged treats the first reading as a change.
     */
    private Boolean _proximityClose;
    private boolean _gsmCallActive;
    /**
     * elapsedRealtime of the last memory warning let through by tooFrequentlyMemoryWarning; it
     * starts at 0.
     */
    private long _memoryWarningPrevMs;
    private boolean _foreground;
    
    /**
     * Held in a field because both phoneSvcFilter and the action check in onReceive use it.
     */
    private final String ANY_DATA_STATE_ACTION = "android.intent.action.ANY_DATA_STATE";
    private final IntentFilter headsetConnectFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
    private final IntentFilter gsmEventFilter = new IntentFilter("android.intent.action.PHONE_STATE");
    private final IntentFilter phoneSvcFilter = new IntentFilter(ANY_DATA_STATE_ACTION);
    private final IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    private final IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
    private final IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
    
    /**
     * Runs every posted runnable on the main thread; removeCallbacks matches by instance, so the
     * runnables are kept in fields.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * A reading strictly below this value counts as close; it stays 0 when there is no sensor.
     */
    private float _proximityThreshold;

    private static final float TYPICAL_PROXIMITY_THRESHOLD_CENTIMETERS = 5.0f;

    /**
     * Reads _proximityClose when it runs, not when it is posted, so after a debounce delay the
     * latest state is sent.
     */
    private final Runnable proximityNotifyProc= new Runnable() {
        public void run() {
            a_2.a(LOG_TAG, "proximityNotifyProc.run: _running=" + _running + ", _proximityClose=" + _proximityClose);
            if (_running && _proximityClose != null) {
                OsMonitor.this.nativeOnProximityChanged(_nativeHandler, _proximityClose);
            }
        }
    };
    
    private static final long CHECK_APPLICATION_FOREGROUND_DELAY_MS = 1000;
    private List<Integer> _activityIds = new ArrayList<Integer>();
    /**
     * Sets _foreground to false and reports background only when no activity ids remain; the early
     * return means it reports at most once until _foreground is true again.
     */
    private final Runnable _checkForegroundProc= new Runnable() {
        public void run() {
            if (!_foreground) {
                return;//already processed
            }

            if (_activityIds.isEmpty()) {
                _foreground = false;
                if (_running) {
                    a_2.a(LOG_TAG, "nativeOnGoneToBackground");
                    OsMonitor.this.nativeOnGoneToBackground(_nativeHandler, true);
                }
            }
        }
    };
    
    
    /**
     * Differs from -1, the type used for no connection, and from any real network type, so the
     * first comparison after start() never matches.
     */
    private static final int VALUE_UNINITIALIZED = -256;

    /**
     * A failure in the sensor lookup is caught and logged, so the monitor still works without
     * proximity support and _proximitySensor may stay null.
     */
    OsMonitor(Context context, long nativeHandler) {
        _nativeHandler = nativeHandler;
        _sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        _connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        try { 
        	if (_sensorManager != null) {
        		_proximitySensor = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	            if (null != _proximitySensor) {
	            	// Caps the threshold at 5 cm, or lower if the sensor's range is smaller. With
	            	// a range of 1.0 the threshold is 1.0, so 0 reads close and 1.0 reads far;
	            	// with a range of 8 the threshold is 5, so a reading of 3 is close.
	            	_proximityThreshold = Math.min(_proximitySensor.getMaximumRange(), TYPICAL_PROXIMITY_THRESHOLD_CENTIMETERS);
	            }
        	}
        } catch (Throwable t) {
            a_2.a(LOG_TAG, "OsMonitor.c-tor failed, err=" + t.getMessage());
        }

        _context = context;

        logProximitySensorInfo(_proximitySensor);
    }
    
    /**
     * Fetches AudioManager lazily on first use and reports false when the service is unavailable.
     */
    private boolean isWiredHeadsetConnected() {
    	if (_audioManager == null) {
		    _audioManager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
    	}
    	
    	return (_audioManager != null && _audioManager.isWiredHeadsetOn());
    }

    /**
     * Returns the headset state even on a repeat call, which registers nothing twice. Memory
     * events are listened to exactly when proximity changes are.
     */
    boolean start(boolean listenProximityChanges) {
    	final boolean wiredHeadsetConnected = isWiredHeadsetConnected();
    	
        a_2.a(LOG_TAG, "start: _running=" + _running + ", listenProximityChanges=" + listenProximityChanges
        		+ ", wiredHeadsetConnected=" + wiredHeadsetConnected);
        
        if (_running) {
            return wiredHeadsetConnected;
        }
        _running = true;
        _listenProximityChanges = listenProximityChanges;
        _listenMemoryEvents = _listenProximityChanges;

        _cur_net_type = VALUE_UNINITIALIZED;
        _cur_net_subtype = VALUE_UNINITIALIZED;

        if (_sensorManager != null && _proximitySensor != null) {
            _sensorManager.registerListener(this, _proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }

        _context.registerReceiver(this, headsetConnectFilter);
        _context.registerReceiver(this, gsmEventFilter);

        if (_listenProximityChanges) {
            _context.registerReceiver(this, phoneSvcFilter);
            _context.registerReceiver(this, connectivityFilter);
        }

        _context.registerReceiver(this, screenOnFilter);
        _context.registerReceiver(this, screenOffFilter);

        ((Application)_context).registerActivityLifecycleCallbacks(this);

        // The posted runnable checks _running again, because stop() may run before it does. It
        // sends the current call state and, when proximity is not listened to, a single far
        // report.
        _handler.post(new Runnable() {
            public void run() {
                if (_running) {
                    TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                    if (null != telephonyManager) {
                        int callState = telephonyManager.getCallState();
                        // Any state other than idle, such as ringing or off-hook, counts as an
                        // active call.
                        _gsmCallActive = (callState != TelephonyManager.CALL_STATE_IDLE);
                        a_2.a(LOG_TAG, "start.run: _gsmCallActive=" + _gsmCallActive);
                        OsMonitor.this.nativeOnGsmCallStarted(_nativeHandler, _gsmCallActive);
                    }

                    if (!_listenProximityChanges) {
                        OsMonitor.this.nativeOnProximityChanged(_nativeHandler, false);
                    }
                }
            }
        });
        
        if (_listenProximityChanges) {
	        // Posted at once; it sends nothing until a sensor reading has set _proximityClose,
	        // except after a restart, where stop() left the value at false.
	        _handler.post(proximityNotifyProc);
        }
        
        if (_listenMemoryEvents) {
            _context.registerComponentCallbacks(this);
        }

        return wiredHeadsetConnected;
    }

    /**
     * Does nothing when not running. Setting _proximityClose to false, not null, means that after
     * a restart a first far reading equals the cached value and is not posted again.
     */
    void stop() {
        a_2.a(LOG_TAG, "stop.run: _running=" + _running);
        if (!_running) {
            return;
        }
        _running = false;
        _proximityClose = false;

        if (_sensorManager != null && _proximitySensor != null) {
            _sensorManager.unregisterListener(this, _proximitySensor);
        }
        
        _context.registerReceiver(null, headsetConnectFilter);
        _context.registerReceiver(null, gsmEventFilter);

        if (_listenProximityChanges) {
            _context.registerReceiver(null, phoneSvcFilter);
            _context.registerReceiver(null, connectivityFilter);
        }

        _context.registerReceiver(null, screenOnFilter);
        _context.registerReceiver(null, screenOffFilter);

        if (_listenProximityChanges) {
            // Pending runnables are removed so that nothing posted before stop() reaches native
            // code afterwards.
            _handler.removeCallbacks(proximityNotifyProc);
        }
        _handler.removeCallbacks(_checkForegroundProc);
        _activityIds.clear();
        
        if (_listenMemoryEvents) {
            _context.unregisterComponentCallbacks(this);
        }

        ((Application)_context).unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * Only zeroes the handle. proximityNotifyProc, the start runnable and the memory callbacks
     * check _running but not the handle, so they can still pass 0 if stop() has not run.
     */
    void destroy() {
        _nativeHandler = 0;
    }

    public void onSensorChanged(SensorEvent event) {
        // The sensor is compared by identity with the one registered in start().
        if (_running && event.sensor == _proximitySensor && _proximitySensor != null) {
            Boolean oldProximity = _proximityClose;

            final float sensorCentimeters = event.values[0];
            // values[0] is the distance in centimetres. With a threshold of 5, a reading of 0.0
            // gives true and 5.0 gives false, because the comparison is strict.
            _proximityClose = sensorCentimeters < _proximityThreshold;
            a_2.a(LOG_TAG, "proximityClose _proximityClose=" + _proximityClose + ", oldProximity=" + oldProximity + ", sensorCentimeters=" + sensorCentimeters);
             
            // Comparing Booleans with == compares references; autoboxing yields the shared
            // Boolean.TRUE and Boolean.FALSE, so equal values match. A null old value means a
            // first reading, which always goes on.
            if (_proximityClose == oldProximity && oldProximity != null) {
                return;
            }

            if (_nativeHandler != 0 && _listenProximityChanges) {
                _handler.removeCallbacks(proximityNotifyProc);
                // Each change cancels the pending notification and reschedules it 500 ms later. A
                // close, far, close burst within 500 ms yields one native call carrying the last
                // value.
                _handler.postDelayed(proximityNotifyProc, 500); //debounce bursts of sensor changes
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static void logProximitySensorInfo(Sensor sensor) {
        if (null == sensor) {
            return;
        }

        StringBuilder s = new StringBuilder("Proximity sensor: " + sensor);
        s.append("name=");
        s.append(sensor.getName());
        s.append(", vendor: ");
        s.append(sensor.getVendor());
        s.append(", power: ");
        s.append(sensor.getPower());
        s.append(", resolution: ");
        s.append(sensor.getResolution());
        s.append(", max range: ");
        s.append(sensor.getMaximumRange());
        s.append(", min delay: ");
        s.append(sensor.getMinDelay());
        // getStringType needs API 20, and getMaxDelay, getReportingMode and isWakeUpSensor need
        // API 21.
        if (Build.VERSION.SDK_INT >= 20) {
            s.append(", type: ");
            s.append(sensor.getStringType());
        }
        if (Build.VERSION.SDK_INT >= 21) {
            s.append(", max delay: ");
            s.append(sensor.getMaxDelay());
            s.append(", reporting mode: ");
            s.append(sensor.getReportingMode());
            s.append(", isWakeUpSensor: ");
            s.append(sensor.isWakeUpSensor());
        }
        a_2.a(LOG_TAG, s.toString());
    }

    public void onReceive(Context context, Intent intent) {
        // Everything is ignored after destroy() or stop().
        if (0 == _nativeHandler || false == _running) {
            return;
        }

        if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
            if (null == intent.getExtras()) {
                return;
            }

            // A state of 1 means plugged; 0 or any other value is reported as no wired headset,
            // and a missing state sends nothing.
            Integer state = (Integer) intent.getExtras().get("state");
            if (null != state) {
                final boolean wiredHeadset = (1 == state);
                a_2.a(LOG_TAG, "ACTION_HEADSET_PLUG wiredHeadset=" + wiredHeadset);
                nativeOnAudioPathChanged(_nativeHandler, wiredHeadset);
            }
        }
        else if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // An idle or missing state gives false; only changes from the cached value are
            // forwarded.
            boolean gsmCallActive =
                TelephonyManager.EXTRA_STATE_RINGING.equals(stateExtra) ||
                TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateExtra);

            a_2.a(LOG_TAG, "GSM monitor: _gsmCallActive=" + _gsmCallActive + ", gsmCallActive=" + gsmCallActive);

            if (_gsmCallActive == gsmCallActive) {
               return;
            }

            _gsmCallActive = gsmCallActive;
            nativeOnGsmCallStarted(_nativeHandler, _gsmCallActive);
        }
        else if (ANY_DATA_STATE_ACTION.equals(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            // Both broadcasts go through one method, which drops repeats of the same network.
            OnSystemConnectivityChanged();
        }
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Screen on reports foreground (false) and screen off reports background (true),
            // without regard to activity state.
            nativeOnGoneToBackground(_nativeHandler, false);
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            nativeOnGoneToBackground(_nativeHandler, true);
        }
    }

    /**
     * A missing or disconnected network is reported as type -1, subtype 0. If Wi-Fi, reported as
     * type 1 and subtype 0, sends a second broadcast with no change, the second is dropped.
     */
    private void OnSystemConnectivityChanged() {
        if (null == _connectivityManager) {
            return;
        }

        NetworkInfo networkInfo = _connectivityManager.getActiveNetworkInfo();

        int net_type = -1;
        int net_subtype = 0;
        if (networkInfo != null && networkInfo.isConnected()) {
            net_type = networkInfo.getType();
            net_subtype = networkInfo.getSubtype();
        }

        if (_cur_net_type == net_type && _cur_net_subtype == net_subtype) {
            return;
        }
        
        _cur_net_type = net_type;
        _cur_net_subtype = net_subtype;

        a_2.a(LOG_TAG, "OnSystemConnectivityChanged net_type=" + net_type + ", net_subtype=" + net_subtype);
        nativeOnNetworkChanged(_nativeHandler, net_type, net_subtype);
    }
    
    /**
     * Forwards the trim level with the fatal flag false, after the running check and rate limit.
     */
    public void onTrimMemory(int level) {
        if (!_running || tooFrequentlyMemoryWarning()) {
            return;
        }
        MemInfo memInfo = new MemInfo(_context); 
        a_2.a(LOG_TAG, "onTrimMemory level=" + level + ", totalMemMB=" + memInfo.totalMemMB + ", availMemMB" + memInfo.availMemMB);

        this.nativeOnMemoryWarning(_nativeHandler, false, level, memInfo.totalMemMB, memInfo.availMemMB);
    }

    /**
     * Forwarded as fatal, with level -1 because this callback carries no level.
     */
    public void onLowMemory() {
        if (!_running || tooFrequentlyMemoryWarning()) {
            return;
        }

        MemInfo memInfo = new MemInfo(_context); 
        a_2.a(LOG_TAG, "onLowMemory totalMemMB=" + memInfo.totalMemMB + ", availMemMB" + memInfo.availMemMB);

        this.nativeOnMemoryWarning(_nativeHandler, true, -1, memInfo.totalMemMB, memInfo.availMemMB);
    }

    /**
     * Returns true to suppress a warning. It always suppresses when memory events are off;
     * otherwise it lets through at most one per 1000 ms. With warnings at 10000, 10500 and 11200
     * ms, the first passes and sets the stamp, the second is 500 ms later and is dropped without
     * moving the stamp, and the third is 1200 ms later and passes.
     */
    private boolean tooFrequentlyMemoryWarning() {
        if (!_listenMemoryEvents) {
            return true;
        }
        long nowMs = SystemClock.elapsedRealtime();
        boolean prevNotFresh = (nowMs - _memoryWarningPrevMs) > CHECK_APPLICATION_FOREGROUND_DELAY_MS;
        if (prevNotFresh) {
           _memoryWarningPrevMs = nowMs; 
        }
        return !prevNotFresh;
    }

    /**
     * Always false above API 21. On older releases it returns true when the task list is empty, or
     * when the top task's activity class matches none of the activities this package declares. A
     * lookup exception gives false.
     */
    private boolean goneToBackground(Activity activity) {
        if (Build.VERSION.SDK_INT > 21) {
            return false;
        }
        else {
            ActivityManager mgr = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tpInfo = mgr.getRunningTasks(1);
            if (tpInfo.isEmpty()) {
                return true;
            }

            ComponentName topActivityComponent = tpInfo.get(0).topActivity;

            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
                     activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                ActivityInfo[]  activities = pInfo.activities;
                for (ActivityInfo actInfo : activities){
                    if(topActivityComponent.getClassName().equals(actInfo.name)) {
                        return false;
                    }
                }
            }
            catch (Throwable e) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration arg0) {
        a_2.a(LOG_TAG, "onConfigurationChanged");
    }
   
    /**
     * The lifecycle callbacks only log; none of them changes _activityIds or _foreground.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle arg1) {
        a_2.a(LOG_TAG, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity arg0) {
        a_2.a(LOG_TAG, "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity arg0) {
        a_2.a(LOG_TAG, "onActivityPaused");
    }
   
    @Override
    public void onActivityResumed(Activity activity) {
        a_2.a(LOG_TAG, "onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        a_2.a(LOG_TAG, "onActivityStarted activityId=" + activity.hashCode() + ", _running=" + _running);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        a_2.a(LOG_TAG, "onActivityStopped activityId=" + activity.hashCode() + ", _running=" + _running + ", activitiesCnt=" + _activityIds.size());
    }
    
    /**
     * Native implementations receive the handle from the constructor as their first argument.
     */
    protected native void nativeOnNetworkChanged(long handler, int net_type, int net_subtype);
    protected native void nativeOnAudioPathChanged(long handler, boolean wired_headset);
    protected native void nativeOnProximityChanged(long handler, boolean proximity);
    protected native void nativeOnGsmCallStarted(long handler, boolean gsmCallStarted);
    protected native void nativeOnMemoryWarning(long handler, boolean fatal, int level, int totalMemMB, int availMemMB);
    protected native void nativeOnGoneToBackground(long handler, boolean background);

    /**
     * A snapshot of total and available memory in megabytes, computed once in the constructor.
     */
    private static class MemInfo {
        int totalMemMB;
        int availMemMB;
        
        private final Context _context;

        private static long MEGABYTE = 1024*1024;
        
        MemInfo(Context context) {
            this._context = context; 
            readMemInfo();  
        }

        private void readMemInfo() {
            // totalMem in ActivityManager.MemoryInfo exists from API 16 on. If the ActivityManager
            // is null, the fields keep their zero defaults and both results are 0.
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager amgr = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
                if (amgr != null) {
                    amgr.getMemoryInfo(memoryInfo);
                } 

                // For example, 1610612736 bytes available divided by 1048576 gives 1536 MB.
                availMemMB = (int)(memoryInfo.availMem / MEGABYTE);
                totalMemMB = (int)(memoryInfo.totalMem / MEGABYTE);
            }
            else {
                // Older releases parse /proc/meminfo, whose values are in kB. All non-digits are
                // stripped and the number is divided by 1024, so "MemTotal: 2048000 kB" gives 2000
                // MB.
                InputStream in = null;
                try {
                    in = new FileInputStream("/proc/meminfo");
                    InputStreamReader inputReader = new InputStreamReader(in);
                    BufferedReader buffReader = new BufferedReader(inputReader);
                    String line = null;
                    int cachedMB = 0;
                    do {
                        line = buffReader.readLine();
                        String digits= line.replaceAll("[^0-9]", "");
                        if (digits.length() > 0) {
                            int val = (int)(Long.valueOf(digits) / 1024);
                            // Matching uses contains, so any line with "Cached" in it can set
                            // cachedMB. The loop stops once total, free and cached are all
                            // positive.
                            if (line.contains("MemTotal")) {
                                totalMemMB = val;
                            }
                            else if (line.contains("MemFree")) {
                                availMemMB = val;
                            }
                            else if (line.contains("Cached")) {
                                cachedMB = val;
                            }
                            if (availMemMB > 0 && totalMemMB > 0 && cachedMB > 0) {
                                break;
                            }
                        }
                    } while (line != null);
                    // Available memory is MemFree plus Cached. An exception returns early and
                    // leaves the fields as far as they were parsed.
                    availMemMB += cachedMB; 
                } catch (Exception ex) {
                    return;
                } finally {
                    // The stream is closed in finally, and a failure to close is ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
