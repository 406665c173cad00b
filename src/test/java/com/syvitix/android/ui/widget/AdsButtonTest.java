/*
 * Checks that AdsButton switches from the plain to the accent style once its delay has passed,
 * with animation turned off. Setting accent again must not report a second change, so the listener
 * hears exactly one.
 */
package com.syvitix.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsButtonTest {

    @Test
    public void turnsAccentAfterDelayOnceAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsButton button = new AdsButton(activity);
        List<Integer> styles = new ArrayList<>();
        // Every reported style is collected, so the final check counts the changes as well as
        // their value.
        button.setStyleChangeListener(styles::add);
        button.setAnimationEnabled(false);
        activity.setContentView(button);
        // The delay is measured from here: 2900 ms later the style is still plain, and by 3100 ms
        // it is accent.
        button.setAnimationDelay(3000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(AdsButton.STYLE_PLAIN, button.getStyle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(AdsButton.STYLE_ACCENT, button.getStyle());

        // Setting the style it already has adds nothing to the list, even after ten more seconds.
        button.setStyle(AdsButton.STYLE_ACCENT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of(AdsButton.STYLE_ACCENT), styles);
    }
}
