/*
 * Builds an orders.cancelUserSubscription API call for one app and subscription, always sending
 * pending_cancel=1, and maps the reply to SUCCESS only when its integer response is 1.
 */
package com.vk.superapp.api.internal.requests.app;

import org.json.JSONException;
import org.json.JSONObject;

import com.vk.api.base.ApiRequest;

public final class OrdersCancelUserSubscription extends ApiRequest<OrdersCancelUserSubscription.CancelResult> {

    public OrdersCancelUserSubscription(int appId, int subscriptionId) {
        super("orders.cancelUserSubscription");
        param("app_id", appId);
        param("subscription_id", subscriptionId);
        param("pending_cancel", 1);
    }

    @Override
    public CancelResult parse(JSONObject json) throws JSONException {
        // Any other integer, such as 0, gives ERROR; a missing or non-integer response makes
        // getInt throw JSONException.
        return json.getInt("response") == 1 ? CancelResult.SUCCESS : CancelResult.ERROR;
    }

    public enum CancelResult {

        SUCCESS,

        ERROR;

        public static final CancelResult[] allValues() {
            return new CancelResult[]{SUCCESS, ERROR};
        }
    }
}
