package ru.pelraro.verify.core.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.libverify.gcm.GcmMessageDeliverService;
import ru.pelraro.verify.core.gcm.IdException;
import ru.pelraro.verify.core.gcm.IdProvider;

/**
 * Entry points of the verification core for the app's components: pushes go to the queued
 * processing of GcmMessageDeliverService, and a token refresh fetches a new push id in the
 * background and keeps it in the "libverify" preferences.
 */
public final class InternalFactory {
    private static final String TAG = "InternalFactory";
    static final String KEY_PUSH_ID = "push_id";
    static final String KEY_SENDER_ID = "sender_id";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private InternalFactory() {
    }

    public static void deliverGcmMessageIntent(Context context, String from, Map<String, String> data) {
        GcmMessageDeliverService.deliverMap(context, from, data);
    }

    /**
     * Fetching the id blocks, so it runs on the core's own thread; without a known sender id
     * nothing is fetched.
     */
    public static void refreshGcmToken(Context context) {
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            final android.content.SharedPreferences prefs = appContext.getSharedPreferences("libverify", Context.MODE_PRIVATE);
            final String senderId = prefs.getString(KEY_SENDER_ID, null);
            if (senderId == null) {
                Log.w(TAG, "no sender id, push id not refreshed");
                return;
            }
            try {
                prefs.edit().putString(KEY_PUSH_ID, IdProvider.getId(appContext, senderId)).apply();
            } catch (IdException e) {
                Log.e(TAG, "push id refresh failed", e);
            }
        });
    }
}
