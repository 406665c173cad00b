/*
 * Checks ErrorView.showError. The message and button label are shown, and the retry button is
 * visible and calls the given listener. After clearListener a click no longer reaches it, and a
 * null listener hides the button.
 */
package com.syvitix.android.live.views.error;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorViewTest {

    @Test
    public void retryButtonShownWithListenerAndCallsIt() {
        ErrorView view = new ErrorView(RuntimeEnvironment.getApplication());
        // A one-element array, because a Java lambda can only capture effectively final locals,
        // yet must change the count.
        int[] clicks = {0};
        view.showError("Stream ended", "Retry", () -> clicks[0]++);
        Button button = view.findViewById(R.id.liveErrorButton);
        assertEquals("Stream ended", ((TextView) view.findViewById(R.id.liveErrorText)).getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Retry", button.getText().toString());
        button.performClick();
        assertEquals(1, clicks[0]);

        // After clearing, a second click leaves the count at one.
        view.clearListener();
        button.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void noListenerHidesRetry() {
        ErrorView view = new ErrorView(RuntimeEnvironment.getApplication());
        view.showError("No connection", "Retry", null);
        assertEquals(View.GONE, view.findViewById(R.id.liveErrorButton).getVisibility());
    }
}
