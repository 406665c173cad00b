/*
 * Feeds work intents straight into GcmMessageDeliverService.onHandleWork and checks what the push
 * reached through the "libverify" shared preferences. Server and fetcher info should be stored as
 * given, and a completed session id is taken from the data JSON. A push from another sender leaves
 * those keys unset, while broken JSON or an unknown action only completes no session. Each test
 * builds the service with Robolectric in setUp and reads the same preferences file the service
 * writes.
 */
package ru.pelraro.libverify.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageDeliverServiceTest {
    /**
     * In these tests only pushes whose "from" equals this value are processed; the other sender's
     * push is dropped.
     */
    private static final String SENDER = "YOUR_GCM_SENDER_ID";

    private GcmMessageDeliverService service;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // create() runs the service's onCreate first; the tests then call onHandleWork directly
        // instead of going through a job queue.
        service = Robolectric.buildService(GcmMessageDeliverService.class).create().get();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("libverify", Context.MODE_PRIVATE);
    }

    private static Intent work(String from, Bundle data) {
        // Builds the intent the deliver service receives: action "process_gcm", the sender under
        // "from" and the push payload bundle under "data".
        return new Intent("process_gcm").putExtra("from", from).putExtra("data", data);
    }

    @Test
    public void pushFromTheSenderReachesTheVerificationManager() {
        Bundle data = new Bundle();
        // The server_info value is expected back in preferences exactly as sent.
        data.putString("server_info", "{\"host\":\"verify.local\"}");
        data.putString("data", "{\"action\":\"completed\",\"session_id\":\"s-42\"}");

        service.onHandleWork(work(SENDER, data));

        assertEquals("{\"host\":\"verify.local\"}", prefs.getString("server_info", null));
        // A "completed" action records its session_id under completed_session.
        assertEquals("s-42", prefs.getString("completed_session", null));
    }

    @Test
    public void pushFromAnotherSenderIsIgnored() {
        Bundle data = new Bundle();
        data.putString("server_info", "x");
        data.putString("data", "{\"action\":\"completed\",\"session_id\":\"s-1\"}");

        service.onHandleWork(work("someone-else", data));

        assertNull(prefs.getString("server_info", null));
        assertNull(prefs.getString("completed_session", null));
    }

    @Test
    public void serverInfoIsAppliedEvenWithoutMessageData() {
        Bundle data = new Bundle();
        // There is no "data" key at all, yet fetcher_info must still be stored: the info keys are
        // applied even when the message part is absent.
        data.putString("fetcher_info", "{\"interval\":5}");

        service.onHandleWork(work(SENDER, data));

        assertEquals("{\"interval\":5}", prefs.getString("fetcher_info", null));
        assertNull(prefs.getString("completed_session", null));
    }

    @Test
    public void brokenMessageDoesNotStopTheService() {
        Bundle data = new Bundle();
        data.putString("data", "not json");

        // Must return normally, because a JSON parse failure may not escape onHandleWork.
        service.onHandleWork(work(SENDER, data));

        assertNull(prefs.getString("completed_session", null));
    }

    @Test
    public void unknownActionCompletesNoSession() {
        Bundle data = new Bundle();
        // Only the completed action writes completed_session; "started" leaves it unset.
        data.putString("data", "{\"action\":\"started\",\"session_id\":\"s-7\"}");

        service.onHandleWork(work(SENDER, data));

        assertNull(prefs.getString("completed_session", null));
    }
}
