/*
 * Shows the time elapsed since start as m:ss, refreshed once a second by a Runnable that re-posts
 * itself on the view's message queue. stop and detaching from the window remove the pending tick,
 * and start clears any earlier one first.
 */
package com.vk.media.ok.recording;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * The stopwatch shown while a gesture-started recording counts: start shows it and counts the
 * seconds from then (m:ss), stop hides it.
 */
public class StopwatchView extends TextView {

    /**
     * -1 means not started; update then shows 0:00.
     */
    private long startedAt = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // The text is recomputed from startedAt on each tick, so a late tick still shows the
            // right seconds instead of adding up delay.
            postDelayed(this, 1000);
        }
    };

    public StopwatchView(Context context) {
        this(context, null);
    }

    public StopwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void start() {
        // Removing first keeps a restart from leaving two ticks queued.
        removeCallbacks(tick);
        startedAt = SystemClock.uptimeMillis();
        setVisibility(View.VISIBLE);
        // Runs the first tick at once so 0:00 shows without waiting a second.
        tick.run();
    }

    public void stop() {
        removeCallbacks(tick);
        startedAt = -1;
        setVisibility(View.GONE);
    }

    private void update() {
        long seconds = startedAt < 0 ? 0 : (SystemClock.uptimeMillis() - startedAt) / 1000;
        // E.g. 75 seconds gives "1:15"; Locale.US keeps the digits ASCII.
        setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the tick from being run again after the view leaves the window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
