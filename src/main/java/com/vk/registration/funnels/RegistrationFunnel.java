package com.vk.registration.funnels;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.vk.stat.sak.scheme.SchemeStatSak;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration funnel of the statistics: the steps a user goes through while signing up or
 * in, in the order they happen.
 */
public final class RegistrationFunnel {
    public static final RegistrationFunnel INSTANCE = new RegistrationFunnel();
    private static final String TAG = "RegistrationFunnel";

    private final List<String> events = new ArrayList<>();

    private RegistrationFunnel() {
    }

    public synchronized void track(String event) {
        events.add(event);
        Log.d(TAG, event);
    }

    public void onOAuthSuccess() {
        track("oauth_success");
    }

    /**
     * The screen of the sign-up flow that a fragment shows: the one a {@link FunnelScreen} names,
     * null for any other fragment (or none).
     */
    public SchemeStatSak.EventScreen toFunnelScreen(Fragment fragment) {
        return fragment instanceof FunnelScreen ? ((FunnelScreen) fragment).getEventScreen() : null;
    }

    /** The user went back from the screen. */
    public void onScreenPopped(SchemeStatSak.EventScreen screen) {
        track("screen_popped:" + screen);
    }

    /** The screen was taken off the flow without the user going back. */
    public void onScreenRemoved(SchemeStatSak.EventScreen screen) {
        track("screen_removed:" + screen);
    }

    /** The step of the screen [to] was done, coming from [from] (null when unknown). */
    public void onScreenCompleted(SchemeStatSak.EventScreen from, SchemeStatSak.EventScreen to) {
        track("screen_completed:" + from + "->" + to);
    }

    /** The step of the screen [to] was skipped, coming from [from] (null when unknown). */
    public void onScreenSkipped(SchemeStatSak.EventScreen from, SchemeStatSak.EventScreen to) {
        track("screen_skipped:" + from + "->" + to);
    }

    /** A fragment of the sign-up flow, with the screen it stands for. */
    public interface FunnelScreen {
        SchemeStatSak.EventScreen getEventScreen();
    }

    /** The steps tracked so far, oldest first. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
