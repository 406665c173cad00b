/*
 * Adapts OrderPaymentInfo JSON parsing to the generic JsonModelParser type.
 */
package com.vk.dto.market.order;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderPaymentInfoParser extends JsonModelParser<OrderPaymentInfo>
{
    public final OrderPaymentInfo.Companion companion;
    
    public OrderPaymentInfoParser(final OrderPaymentInfo.Companion companion) {
        this.companion = companion;
    }
    
    @Override
    public OrderPaymentInfo parse(final JSONObject jsonObject) throws JSONException {
        // Delegates entirely to the companion, so JSON keys and rules live only in
        // OrderPaymentInfo.Companion.parse.
        return this.companion.parse(jsonObject);
    }
}
