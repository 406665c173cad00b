/*
 * Launches a confirmation PendingIntent carried in the starting Intent, then forwards the outcome
 * to a ResultReceiver and finishes. onCreate reads the receiver first. On a fresh start it fires
 * the intent sender with request code 0, and onActivityResult relays the result code and extras
 * for that code. If no activity can handle the intent, result code 2 is sent at once.
 */
package ru.rustore.sdk.core.presentation;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RuStoreCoreDialogWrapperActivity extends Activity {

    /**
     * The marker constructor only delegates to the no-argument one.
     */
    public static final Companion companion = new Companion(null);
    public ResultReceiver resultReceiver;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * resultReceiver must already be set by onCreate. The result is sent before finish is called.
     */
    public final void sendResultAndFinish(int result, Bundle bundle) {
        resultReceiver.send(result, bundle);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the one used in onCreate, is relayed. Any other code leaves the
        // activity open.
        if (requestCode == 0) {
            sendResultAndFinish(resultCode, data != null ? data.getExtras() : null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable receiverExtra = getIntent().getParcelableExtra("RESULT_RECEIVER");
        if (receiverExtra == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.resultReceiver = (ResultReceiver) receiverExtra;
        // After recreation savedInstanceState is non-null, so the confirmation is not launched a
        // second time. The receiver is still read again above because fields do not survive
        // recreation.
        if (savedInstanceState == null) {
            Parcelable pendingIntentExtra = getIntent().getParcelableExtra("CONFIRMATION_PENDING_INTENT");
            if (pendingIntentExtra == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            PendingIntent pendingIntent = (PendingIntent) pendingIntentExtra;
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
            } catch (ActivityNotFoundException e) {
                sendResultAndFinish(2, null);
            } catch (IntentSender.SendIntentException e) {
                // Rethrown unchanged without declaring the checked exception
                throw sneakyThrow(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
