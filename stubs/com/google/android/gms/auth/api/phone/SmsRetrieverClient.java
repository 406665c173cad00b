/*
 * STAND-IN for the client of the SMS Retriever API of Google Play services (see SmsRetriever):
 * starting the user-consent listening only notes it; on a device, Play services then broadcast
 * SMS_RETRIEVED with a consent intent when a matching SMS arrives.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    private static volatile int starts;

    SmsRetrieverClient(Context context) {
    }

    /**
     * Listens for one SMS (from senderPhoneNumber, or any sender when null) for the next five
     * minutes.
     */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        starts++;
        return Tasks.forResult(null);
    }

    /** How many times the consent listening was started (for the host's checks). */
    public static int consentStarts() {
        return starts;
    }
}
