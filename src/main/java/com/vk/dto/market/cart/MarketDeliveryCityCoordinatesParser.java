/*
 * Wraps MarketDeliveryCityCoordinates.Companion.parse as a JsonModelParser so that generic parsing
 * code can build coordinates. It adds no logic of its own.
 */
package com.vk.dto.market.cart;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketDeliveryCityCoordinatesParser extends JsonModelParser<MarketDeliveryCityCoordinates> {
    public final MarketDeliveryCityCoordinates.Companion companion;

    public MarketDeliveryCityCoordinatesParser(MarketDeliveryCityCoordinates.Companion companion) {
        this.companion = companion;
    }

    @Override // com.vk.dto.common.data.JsonModelParser
    public MarketDeliveryCityCoordinates parse(JSONObject json) throws JSONException {
        return this.companion.parse(json);
    }
}
