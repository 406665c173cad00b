/*
 * Adapts OrderInfoBanner.Companion to JsonModelParser, forwarding each parse call to
 * Companion.parse so generic parsing code can build banners.
 */
package com.vk.dto.common;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderInfoBannerParser extends JsonModelParser<OrderInfoBanner> {
    public final OrderInfoBanner.Companion companion;

    public OrderInfoBannerParser(OrderInfoBanner.Companion companion) {
        super();
        this.companion = companion;
    }

    @Override
    public OrderInfoBanner parse(JSONObject jsonObject) throws JSONException {
        return companion.parse(jsonObject);
    }
}
