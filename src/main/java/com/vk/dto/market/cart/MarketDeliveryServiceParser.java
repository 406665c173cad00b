/*
 * Adapts MarketDeliveryService.Companion.parse to the JsonModelParser type so services can be
 * parsed wherever a generic parser is expected. It only delegates.
 */
package com.vk.dto.market.cart;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketDeliveryServiceParser extends JsonModelParser<MarketDeliveryService> {
    public final MarketDeliveryService.Companion companion;

    public MarketDeliveryServiceParser(MarketDeliveryService.Companion companion) {
        this.companion = companion;
    }

    @Override // com.vk.dto.common.data.JsonModelParser
    public MarketDeliveryService parse(JSONObject json) throws JSONException {
        return this.companion.parse(json);
    }
}
