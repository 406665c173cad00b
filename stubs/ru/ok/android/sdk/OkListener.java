/*
 * STAND-IN for the OK SDK's answer listener (ru.ok.android.sdk, not served by the registries here).
 */
package ru.ok.android.sdk;

import org.json.JSONObject;

public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}
