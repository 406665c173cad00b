package shared;

import org.json.JSONObject;

/**
 * An answer the mini-app browser sends back to the page for one bridge request: the request's id,
 * the event's name (empty for a plain answer), and either an error or the answer's data.
 */
public abstract class BridgeEvent {
    public final long requestId;
    public final String name;
    public final String error;
    public final JSONObject data;

    public BridgeEvent(long requestId, String name, String error, JSONObject data) {
        this.requestId = requestId;
        this.name = name;
        this.error = error;
        this.data = data;
    }
}
