/*
 * Adapts MarketOrderPrice JSON parsing to the generic JsonModelParser type.
 */
package com.vk.dto.market.cart;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MarketOrderPriceParser extends JsonModelParser<MarketOrderPrice>
{
    public final MarketOrderPrice.Companion companion;
    
    public MarketOrderPriceParser(final MarketOrderPrice.Companion companion) {
        this.companion = companion;
    }
    
    @Override
    public MarketOrderPrice parse(final JSONObject jsonObject) throws JSONException {
        // Delegates entirely to the companion, so JSON keys and defaults live only in
        // MarketOrderPrice.Companion.parse.
        return this.companion.parse(jsonObject);
    }
}
