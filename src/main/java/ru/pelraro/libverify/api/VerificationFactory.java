package ru.pelraro.libverify.api;

import android.content.Context;

import java.util.Map;

import ru.pelraro.libverify.gcm.GcmMessageDeliverService;

/**
 * Entry points of the library that the app's components call.
 */
public final class VerificationFactory {
    private VerificationFactory() {
    }

    /**
     * Queues a push message for processing by GcmMessageDeliverService.
     */
    public static void deliverGcmMessageIntent(Context context, String senderId, Map<String, String> data) {
        GcmMessageDeliverService.deliverMap(context, senderId, data);
    }

    /**
     * Fetches the push id again (a new Firebase token) on the core's own thread.
     */
    public static void refreshGcmToken(Context context) {
        ru.pelraro.verify.core.api.InternalFactory.refreshGcmToken(context);
    }
}
