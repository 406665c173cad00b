package com.vk.superapp.api.internal.requests.app;

import org.json.JSONException;
import org.json.JSONObject;

import xsna.xo60;

public final class OrdersCancelUserSubscription extends xo60<OrdersCancelUserSubscription.CancelResult> {

    public OrdersCancelUserSubscription(int appId, int subscriptionId) {
        super("orders.cancelUserSubscription");
        Z("app_id", appId);
        Z("subscription_id", subscriptionId);
        // Sends pending_cancel=1 with every cancellation; callers cannot turn it off.
        Z("pending_cancel", 1);
    }

    @Override // xsna.xo60
    public CancelResult a(JSONObject json) throws JSONException {
        // Any "response" value other than 1 maps to ERROR; a missing or non-integer "response"
        // throws JSONException.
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
