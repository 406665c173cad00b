/*
 * Receives Firebase Cloud Messaging callbacks; only onMessageReceived acts, handing the sender id
 * and data map to VerificationFactory.deliverGcmMessageIntent, while the others just log.
 */
package ru.pelraro.libverify.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ru.pelraro.libverify.api.VerificationFactory;
import ru.pelraro.libverify.utils.Logger;

public class GcmMessageHandlerService extends FirebaseMessagingService {
    private static final String TAG = "GcmMessageHandlerService";

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.debug(TAG, "messages deleted");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "service destroyed");
    }

    /**
     * No processing happens here; the message is handed off unchanged along with its sender.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String senderId = remoteMessage.getFrom();
        final Map<String, String> data = remoteMessage.getData();

        Logger.debug(TAG, String.format("message received from %s with data %s", senderId, data));
        VerificationFactory.deliverGcmMessageIntent(this, senderId, data);
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        Logger.debug(TAG, "message sent msgid %s", msgId);
    }
}
