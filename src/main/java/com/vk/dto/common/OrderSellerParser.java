/*
 * Adapts OrderSeller.Companion.fromJson to JsonModelParser by forwarding every parse call to the
 * stored companion.
 */
package com.vk.dto.common;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderSellerParser extends JsonModelParser<OrderSeller> {
    public final OrderSeller.Companion companion;

    public OrderSellerParser(OrderSeller.Companion companion) {
        this.companion = companion;
    }

    @Override
    public OrderSeller parse(JSONObject jSONObject) throws JSONException {
        return this.companion.fromJson(jSONObject);
    }
}
