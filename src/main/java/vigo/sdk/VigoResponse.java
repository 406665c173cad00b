/*
 * Holds a status code and raw body bytes, and can decode that body as a UTF-8 JSON object.
 */
package vigo.sdk;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class VigoResponse {
    public int code = -1;
    public byte[] body = null;

    JSONObject getBodyAsJson() {
        // Returns null both when there is no body and when decoding or parsing fails, after
        // logging.
        if (body == null) return null;

        try {
            final String json = new String(body, "UTF-8");
            return new JSONObject(json);
        } catch (UnsupportedEncodingException | JSONException e) {
            Log.e("VigoRespone", "Failed to parse the body as JSON", e);
        }
        return null;
    }

}
