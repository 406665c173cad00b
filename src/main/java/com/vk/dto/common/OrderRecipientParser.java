/*
 * Adapts OrderRecipient.Companion.fromJson to the JsonModelParser interface by forwarding each
 * parse call to the stored companion.
 */
package com.vk.dto.common;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderRecipientParser extends JsonModelParser<OrderRecipient> {
    public final OrderRecipient.Companion companion;

    public OrderRecipientParser(OrderRecipient.Companion companion) {
        this.companion = companion;
    }

    @Override
    public OrderRecipient parse(JSONObject jSONObject) throws JSONException {
        return this.companion.fromJson(jSONObject);
    }
}
