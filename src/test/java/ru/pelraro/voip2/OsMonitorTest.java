/*
 * Runs OsMonitor under Robolectric with ShadowOsMonitorEngine in place of the native callbacks, so
 * each event the monitor reports lands in the shadow's static events list as "<handler> <kind>
 * <value>". Broadcasts are sent and the main looper is idled to deliver them. The assertions then
 * compare the exact ordered list.
 */
package ru.pelraro.voip2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engine's view of the phone during a call: headset, GSM calls and the screen reach the
 * engine while the monitor runs (Robolectric's telephony and broadcasts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowOsMonitorEngine.class)
public class OsMonitorTest {

    private Context context;

    @Before
    public void setUp() {
        // events is static and outlives each test, so it starts empty here.
        ShadowOsMonitorEngine.events.clear();
        context = RuntimeEnvironment.getApplication();
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // Registered receivers run on the main looper, so the looper is idled to deliver the
        // broadcast before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemEventsReachTheEngineWhileRunning() {
        // 9 is the handler value that each recorded event starts with.
        OsMonitor monitor = new OsMonitor(context, 9L);
        monitor.start(false);
        // The expected list opens with gsm false and proximity false, which are reported on start
        // before any broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();

        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // delivered to the monitor itself: the app's caller-id receiver also takes PHONE_STATE broadcasts
        monitor.onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Per the expected list, RINGING reports nothing and OFFHOOK reports gsm true.
        monitor.onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // After stop, the unplug broadcast adds nothing, so the list ends with background true
        // from SCREEN_OFF.
        monitor.stop();
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));

        assertEquals(List.of("9 gsm false", "9 proximity false", "9 headset true", "9 gsm true", "9 background true"),
                ShadowOsMonitorEngine.events);
    }

    @Test
    public void destroyedMonitorTellsTheEngineNothing() {
        OsMonitor monitor = new OsMonitor(context, 9L);
        monitor.start(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the start-up events so only what follows destroy is checked.
        ShadowOsMonitorEngine.events.clear();
        monitor.destroy();
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(List.of(), ShadowOsMonitorEngine.events);
        // stop is still called after destroy and must not throw.
        monitor.stop();
    }
}
