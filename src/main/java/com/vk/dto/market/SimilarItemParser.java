/*
 * Adapts SimilarItem.Companion.parse to the JsonModelParser type by passing each JSON object
 * straight to the companion it was built with.
 */
package com.vk.dto.market;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class SimilarItemParser extends JsonModelParser<SimilarItem> {
    public final SimilarItem.Companion companion;

    public SimilarItemParser(SimilarItem.Companion companion) {
        this.companion = companion;
    }

    @Override // com.vk.dto.common.data.JsonModelParser
    public SimilarItem parse(JSONObject json) throws JSONException {
        return this.companion.parse(json);
    }
}
