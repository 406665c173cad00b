/*
 * Adapts OrderPromocode.Companion.fromJson to the JsonModelParser interface by forwarding each
 * parse call to the companion it was given.
 */
package com.vk.dto.common;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderPromocodeParser extends JsonModelParser<OrderPromocode> {
    public final OrderPromocode.Companion companion;

    public OrderPromocodeParser(OrderPromocode.Companion companion) {
        this.companion = companion;
    }

    @Override
    public OrderPromocode parse(JSONObject jSONObject) throws JSONException {
        return this.companion.fromJson(jSONObject);
    }
}
