/*
 * Queues push payloads as background work and forwards them to VerificationManager. Payloads
 * arrive as a Bundle or as a string map, become an Intent with "from" and "data" extras, and are
 * queued to JobIntentService under a job id taken from resources. onHandleWork first checks that
 * the sender matches GCM_SENDER_ID, then passes the optional server_info and fetcher_info strings
 * and the required data string to VerificationManager. Each call has its own try, so one failing
 * step does not block the next.
 */
package ru.pelraro.libverify.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import java.util.Map;

import ru.pelraro.libverify.R;
import ru.pelraro.libverify.api.VerificationManager;
import ru.pelraro.libverify.utils.ExceptionLogger;
import ru.pelraro.libverify.utils.Logger;

public class GcmMessageDeliverService extends JobIntentService {
    private static final String TAG = "GcmDeliverService";
    private static final String ACTION_PROCESS_GCM = "process_gcm";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * The job id comes from resources; any failure, such as a missing resource, is logged and that
     * message is dropped.
     */
    private static void enqueue(Context context, Intent work) {
        try {
            final int jobId = context.getResources().getInteger(R.integer.libverify_gcm_process_job_id);
            enqueueWork(context.getApplicationContext(), GcmMessageDeliverService.class, jobId, work);
        } catch (Throwable th) {
            Logger.error(TAG, "failed to start a service", th);
        }
    }

    public static void deliverBundle(Context context, String senderId, Bundle data) {
        final Intent intent = new Intent(ACTION_PROCESS_GCM);
        intent.putExtra("from", senderId);
        intent.putExtra("data", data);
        enqueue(context.getApplicationContext(), intent);
    }

    /**
     * Copies the map entry by entry into a Bundle of strings, so both entry points yield the same
     * Intent shape.
     */
    public static void deliverMap(Context context, String senderId, Map<String, String> data) {
        final Intent intent = new Intent(ACTION_PROCESS_GCM);
        intent.putExtra("from", senderId);
        final Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        intent.putExtra("data", bundle);
        enqueue(context.getApplicationContext(), intent);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "service destroyed");
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String from = intent.getStringExtra("from");
        final Bundle data = intent.getBundleExtra("data");
        // A message missing its sender or its bundle is rejected before the sender is compared.
        if (TextUtils.isEmpty(from) || data == null) {
            Logger.error("GcmMessageProcessor", "wrong message received (either 'from' or 'data' is empty)");
            return;
        }
        if (!TextUtils.equals(from, GCM_SENDER_ID)) {
            Logger.error("GcmMessageProcessor", "wrong message received (sender id %s is not equal to required sender id %s)", from, GCM_SENDER_ID);
            return;
        }

        // server_info and fetcher_info are optional and are handled even when the data string
        // below turns out to be empty.
        final String serverInfo = data.getString("server_info");
        if (!TextUtils.isEmpty(serverInfo)) {
            try {
                VerificationManager.getInstance(this).handleServerInfo(serverInfo);
            } catch (Throwable th) {
                ExceptionLogger.log("GcmMessageProcessor", th, "handle server info error");
            }
        }

        final String fetcherInfo = data.getString("fetcher_info");
        if (!TextUtils.isEmpty(fetcherInfo)) {
            try {
                VerificationManager.getInstance(this).handleFetcherInfo(fetcherInfo);
            } catch (Throwable th) {
                ExceptionLogger.log("GcmMessageProcessor", th, "handle fetcher info error");
            }
        }

        // This "data" key is inside the bundle and holds the payload string itself; when it is
        // empty an error is logged and only the steps above have run.
        final String pushData = data.getString("data");
        if (TextUtils.isEmpty(pushData)) {
            Logger.error("GcmMessageProcessor", "wrong message received (message data is empty)");
            return;
        }

        Logger.debug("GcmMessageProcessor", "message received from %s with text %s", from, pushData);
        try {
            VerificationManager.getInstance(this).handleMessage(pushData);
        } catch (Throwable th) {
            ExceptionLogger.log("GcmMessageProcessor", th, "handle message error");
        }
    }

    /**
     * Only logs, then keeps the base class's start behaviour.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
