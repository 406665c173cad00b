/*
 * Exposes MarketDeliveryPoint.Companion.parse through the JsonModelParser type, forwarding every
 * JSON object to the companion it was constructed with.
 */
package com.vk.dto.market.cart;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketDeliveryPointParser extends JsonModelParser<MarketDeliveryPoint> {
    public final MarketDeliveryPoint.Companion companion;

    public MarketDeliveryPointParser(MarketDeliveryPoint.Companion companion) {
        this.companion = companion;
    }

    @Override // com.vk.dto.common.data.JsonModelParser
    public MarketDeliveryPoint parse(JSONObject json) throws JSONException {
        return this.companion.parse(json);
    }
}
