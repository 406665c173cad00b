package util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads the values of JSON arrays.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The numbers of the array as floats; a value that is no number throws. */
    public static ArrayList<Float> toFloatList(JSONArray array) throws JSONException {
        ArrayList<Float> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            result.add((float) array.getDouble(i));
        }
        return result;
    }
}
