/*
 * Checks how RuStoreCoreDialogWrapperActivity relays a confirmation. Started with a ResultReceiver
 * and a confirmation PendingIntent in its extras, the activity launches that intent for a result
 * on create. A result with request code 0 is passed on to the receiver and the activity finishes.
 * Other request codes are dropped, and a start without a receiver throws.
 */
package ru.rustore.sdk.core.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RuStoreCoreDialogWrapperActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Records the last result the activity sends. MIN_VALUE in code means no result arrived.
     */
    private static final class Recorder extends ResultReceiver {
        int code = Integer.MIN_VALUE;
        Bundle data;

        Recorder() {
            // With a null Handler, ResultReceiver runs onReceiveResult on the thread that sends,
            // so the result is already recorded when onActivityResult returns.
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }
    }

    @Test
    public void confirmationResultIsRelayedToTheReceiver() {
        Recorder recorder = new Recorder();
        // Android requires a mutability flag on PendingIntents on newer SDKs, so FLAG_IMMUTABLE is
        // set. The action is what the test looks for in the launched intent.
        PendingIntent confirmation = PendingIntent.getActivity(context, 0, new Intent("ru.rustore.CONFIRM"), PendingIntent.FLAG_IMMUTABLE);
        Intent start = new Intent(context, RuStoreCoreDialogWrapperActivity.class)
                .putExtra("RESULT_RECEIVER", recorder)
                .putExtra("CONFIRMATION_PENDING_INTENT", confirmation);
        ActivityController<RuStoreCoreDialogWrapperActivity> controller =
                Robolectric.buildActivity(RuStoreCoreDialogWrapperActivity.class, start).create();
        RuStoreCoreDialogWrapperActivity activity = controller.get();

        // Creating the activity was enough for it to start the confirmation for a result.
        Intent launched = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ru.rustore.CONFIRM", launched.getAction());

        // Request code 0 is the one the activity relays, and the extra is expected to come back in
        // the receiver's Bundle.
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("purchase", "p-1"));

        assertEquals(Activity.RESULT_OK, recorder.code);
        assertNotNull(recorder.data);
        assertEquals("p-1", recorder.data.getString("purchase"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherRequestCodesAreNotRelayed() {
        Recorder recorder = new Recorder();
        PendingIntent confirmation = PendingIntent.getActivity(context, 0, new Intent("ru.rustore.CONFIRM"), PendingIntent.FLAG_IMMUTABLE);
        Intent start = new Intent(context, RuStoreCoreDialogWrapperActivity.class)
                .putExtra("RESULT_RECEIVER", recorder)
                .putExtra("CONFIRMATION_PENDING_INTENT", confirmation);
        RuStoreCoreDialogWrapperActivity activity = Robolectric.buildActivity(RuStoreCoreDialogWrapperActivity.class, start).create().get();

        // With request code 5 nothing reaches the receiver, so code keeps its MIN_VALUE sentinel.
        activity.onActivityResult(5, Activity.RESULT_OK, null);

        assertEquals(Integer.MIN_VALUE, recorder.code);
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingReceiverFailsTheStart() {
        // The start intent has no RESULT_RECEIVER extra, so create is expected to throw
        // IllegalArgumentException.
        Robolectric.buildActivity(RuStoreCoreDialogWrapperActivity.class, new Intent(context, RuStoreCoreDialogWrapperActivity.class)).create();
    }
}
