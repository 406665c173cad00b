/*
 * STAND-IN for the OK SDK's client (ru.ok.android.sdk, not served by the registries here). Its
 * API host is outside this workplace, so a request fails with an IOException, as the SDK's own
 * does when the host cannot be reached. A sign-in opens the host's OAuth page for a result, and
 * its answer, having no token, ends in the listener's error.
 */
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;
import ru.ok.android.sdk.util.OkRequestMode;

public final class Odnoklassniki {
    private static final Odnoklassniki INSTANCE = new Odnoklassniki();

    private static final int OAUTH_REQUEST_CODE = 22890;
    private static final int VIRAL_REQUEST_CODE = 22891;
    private static boolean created;
    private String appId;

    private Odnoklassniki() {
    }

    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        INSTANCE.appId = appId;
        created = true;
        return INSTANCE;
    }

    public static boolean hasInstance() {
        return created;
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        Uri uri = Uri.parse("https://connect.ok.ru/oauth/authorize").buildUpon()
                .appendQueryParameter("client_id", appId)
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("scope", String.join(";", scopes))
                .build();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), OAUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == OAUTH_REQUEST_CODE;
    }

    public boolean isActivityRequestViral(int requestCode) {
        return requestCode == VIRAL_REQUEST_CODE;
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        String token = data != null ? data.getStringExtra("access_token") : null;
        if (token == null) {
            listener.onError("The OK host cannot be reached");
            return;
        }
        try {
            listener.onSuccess(new org.json.JSONObject().put("access_token", token));
        } catch (org.json.JSONException e) {
            listener.onError(e.getMessage());
        }
    }

    public void onActivityResultResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        listener.onError("The OK host cannot be reached");
    }

    public static Odnoklassniki getInstance() {
        return INSTANCE;
    }

    public String request(String method, Map<String, String> params, EnumSet<OkRequestMode> mode) throws IOException {
        throw new IOException("The OK API host cannot be reached: " + method);
    }
}
