/*
 * Adapts RelatedCategoryItem.Parser to the JsonModelParser base type, so any code that works with
 * that type can turn a JSON object into a RelatedCategoryItem.
 */
package com.vk.dto.group;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class RelatedCategoryItemParser extends JsonModelParser {

    public final RelatedCategoryItem.Parser delegate;

    public RelatedCategoryItemParser(RelatedCategoryItem.Parser delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object parse(JSONObject json) throws JSONException {
        // Any JSONException from fromJson reaches the caller unchanged.
        return this.delegate.fromJson(json);
    }
}
