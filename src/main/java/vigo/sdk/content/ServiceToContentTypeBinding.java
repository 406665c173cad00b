package vigo.sdk.content;

import java.util.HashMap;
import java.util.Map;

/**
 * Which content type each service id (svcid) was registered for.
 */
public final class ServiceToContentTypeBinding {
    private final Map<String, ContentType> types = new HashMap<>();

    public synchronized void register(String svcid, ContentType type) {
        types.put(svcid, type);
    }

    /**
     * UNDEFINED for a service id that was never registered.
     */
    public synchronized ContentType determineType(String svcid) {
        ContentType type = types.get(svcid);
        return type == null ? ContentType.UNDEFINED : type;
    }
}
