/*
 * Opens the SDK's private preferences file once, at construction, and hands the same
 * SharedPreferences object to every caller.
 */
package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
final class Storage {
    private final SharedPreferences preferences;

    Storage(Context context) {
        preferences = context.getSharedPreferences("vigo.sdk", Context.MODE_PRIVATE);
    }

    SharedPreferences getSharedPreferences() {
        return preferences;
    }
}
