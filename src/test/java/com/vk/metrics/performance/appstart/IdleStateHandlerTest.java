/*
 * Checks that IdleStateHandler reports one COLD start at the first main-looper idle after a
 * resume, and one WARM start when the app returns from the background. Lifecycle calls are fed to
 * AppStateTracker directly, without running the activity, and listeners are registered through
 * addCallback. setUp resets the handler's static pending flags and listener list, so each test
 * begins like a fresh cold launch.
 */
package com.vk.metrics.performance.appstart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import xsna.AppStateTracker;

@RunWith(RobolectricTestRunner.class)
public class IdleStateHandlerTest {

    /**
     * Start types in the order the listeners are told, across every listener in a test.
     */
    private final List<IdleStateHandler.AppStartListener.StartType> starts = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        IdleStateHandler.coldStartPending = true;
        IdleStateHandler.warmStartPending = false;
        IdleStateHandler.listeners.clear();
        // The activity is only built, not moved through its lifecycle; it serves solely as the
        // argument to the tracker calls.
        activity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Lets the main thread run what it has and go idle, as after an activity is shown. */
    private static void idle() {
        // An empty task is posted so the looper has a message to run and drain before idle()
        // returns.
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen() {
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        IdleStateHandler.INSTANCE.addCallback(type -> {
            starts.add(type);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void firstIdleAfterResumeReportsColdStartThenBackgroundGivesWarmStart() {
        listen();
        AppStateTracker.INSTANCE.onActivityStarted(activity);
        AppStateTracker.INSTANCE.onActivityResumed(activity);
        // Nothing is reported at resume itself; the report waits for the looper to go idle.
        assertEquals(0, starts.size());
        idle();
        assertEquals(Arrays.asList(IdleStateHandler.AppStartListener.StartType.COLD), starts);

        // The app goes to the background and comes back: one WARM start for a new listener.
        AppStateTracker.INSTANCE.onActivityStopped(activity);
        // A fresh listener is added because the first one is no longer in the list once it has
        // been told.
        listen();
        AppStateTracker.INSTANCE.onActivityStarted(activity);
        AppStateTracker.INSTANCE.onActivityResumed(activity);
        idle();
        assertEquals(Arrays.asList(IdleStateHandler.AppStartListener.StartType.COLD,
                IdleStateHandler.AppStartListener.StartType.WARM), starts);
        AppStateTracker.INSTANCE.onActivityStopped(activity);
    }

    @Test
    public void listenersAreToldOnlyOnceAndAResumeWithoutBackgroundReportsNothing() {
        listen();
        AppStateTracker.INSTANCE.onActivityResumed(activity);
        idle();
        listen();
        AppStateTracker.INSTANCE.onActivityResumed(activity);
        idle();
        assertEquals(Arrays.asList(IdleStateHandler.AppStartListener.StartType.COLD), starts);
        // The second resume came without a background step, so no start is reported, and the
        // listener list still ends empty.
        assertEquals(0, IdleStateHandler.listeners.size());
    }

    @Test
    public void stoppingOneOfTwoActivitiesIsNoBackground() {
        // Two starts count two visible activities, so the first stop leaves one started and sets
        // no warm start; only the second stop does.
        AppStateTracker.INSTANCE.onActivityStarted(activity);
        AppStateTracker.INSTANCE.onActivityStarted(activity);
        AppStateTracker.INSTANCE.onActivityStopped(activity);
        assertEquals(false, IdleStateHandler.warmStartPending);
        AppStateTracker.INSTANCE.onActivityStopped(activity);
        assertEquals(true, IdleStateHandler.warmStartPending);
    }
}
