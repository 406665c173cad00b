package ru.pelraro.voip2;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Stand-in for the native call engine's side of OsMonitor, for tests: records the system events
 * the engine would be told about. Use with
 * {@code @Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowOsMonitorEngine.class)}.
 */
@Implements(OsMonitor.class)
public class ShadowOsMonitorEngine extends ShadowBroadcastReceiver {

    static final List<String> events = new ArrayList<>();

    @Implementation
    protected void nativeOnAudioPathChanged(long handler, boolean wiredHeadset) {
        events.add(handler + " headset " + wiredHeadset);
    }

    @Implementation
    protected void nativeOnProximityChanged(long handler, boolean proximity) {
        events.add(handler + " proximity " + proximity);
    }

    @Implementation
    protected void nativeOnGsmCallStarted(long handler, boolean started) {
        events.add(handler + " gsm " + started);
    }

    @Implementation
    protected void nativeOnGoneToBackground(long handler, boolean background) {
        events.add(handler + " background " + background);
    }

    @Implementation
    protected void nativeOnNetworkChanged(long handler, int type, int subtype) {
        events.add(handler + " network " + type);
    }
}
