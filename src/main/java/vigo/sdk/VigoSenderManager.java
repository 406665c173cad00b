package vigo.sdk;

import java.util.Map;

import vigo.sdk.utils.AbstractSender;
import vigo.sdk.utils.SenderType;

/**
 * Holds the sender the SDK's requests go through and the kind of client behind it.
 */
final class VigoSenderManager {
    final SenderType type;
    private final AbstractSender sender;

    VigoSenderManager(SenderType type, AbstractSender sender) {
        this.type = type;
        this.sender = sender;
    }

    VigoResponse send(String url) {
        return send(url, null);
    }

    VigoResponse send(String url, Map<String, String> headers) {
        return sender.executeGet(url, headers);
    }
}
