/*
 * Adapts OrderPaymentAction JSON parsing to the generic JsonModelParser type.
 */
package com.vk.dto.market.order;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderPaymentActionParser extends JsonModelParser<OrderPaymentAction>
{
    public final OrderPaymentAction.Companion companion;
    
    public OrderPaymentActionParser(final OrderPaymentAction.Companion companion) {
        this.companion = companion;
    }
    
    @Override
    public OrderPaymentAction parse(final JSONObject jsonObject) throws JSONException {
        // Delegates entirely to the companion, so JSON keys and rules live only in
        // OrderPaymentAction.Companion.parse.
        return this.companion.parse(jsonObject);
    }
}
