/*
 * Receives Firebase Cloud Messaging callbacks and passes them to the core through InternalFactory.
 * Each incoming message is logged with its sender and data map and then delivered, and each token
 * refresh is logged and triggers a registration refresh.
 */
package ru.pelraro.verify.core.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.pelraro.verify.core.api.InternalFactory;
import ru.pelraro.verify.core.utils.FileLog;

public class GcmMessageHandlerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        final String from = message.getFrom();
        final Map<String, String> data = message.getData();
        FileLog.v("GcmMessageHandlerService", "message received from %s with data %s", from, data);
        InternalFactory.deliverGcmMessageIntent(this, from, data);
    }

    @Override
    public void onNewToken(final String token) {
        FileLog.v("GcmMessageHandlerService", "token refresh. onNewToken: %s", token);
        // The new token value is not passed on here; only the service context reaches the refresh
        // call.
        InternalFactory.refreshGcmToken(this);
    }
}
