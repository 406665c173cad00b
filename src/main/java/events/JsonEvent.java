package events;

import org.json.JSONObject;

/**
 * An event of the server event queue: its key names the queue it is read from, and parse turns
 * the event's JSON into its payload.
 */
public interface JsonEvent<T> {

    String getKey();

    T parse(JSONObject json);
}
