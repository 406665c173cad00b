/*
 * STAND-IN for the Facebook SDK's Graph request. The Graph host is outside this workplace, so a
 * call made here answers its callback at once with an error response and no data, as the real
 * request does when the host cannot be reached.
 */
package com.facebook;

import org.json.JSONArray;

public final class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken token, GraphJSONArrayCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, callback);
    }

    public GraphResponse executeAndWait() {
        GraphResponse response = new GraphResponse(new FacebookRequestError(
                token == null ? "No access token" : "The Graph host cannot be reached"));
        if (callback != null) {
            callback.onCompleted(new JSONArray(), response);
        }
        return response;
    }
}
