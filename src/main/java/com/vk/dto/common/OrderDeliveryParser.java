/*
 * Adapts OrderDelivery.Companion to the JsonModelParser type by forwarding every parse call to
 * Companion.parse, so the JSON rules live in one place.
 */
package com.vk.dto.common;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderDeliveryParser extends JsonModelParser<OrderDelivery> {
    public final OrderDelivery.Companion companion;

    public OrderDeliveryParser(OrderDelivery.Companion companion) {
        super();
        this.companion = companion;
    }

    @Override
    public OrderDelivery parse(JSONObject jsonObject) throws JSONException {
        return companion.parse(jsonObject);
    }
}
