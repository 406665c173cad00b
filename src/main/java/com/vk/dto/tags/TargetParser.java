/*
 * Adapts Target's JSON parsing to the JsonModelParser type by passing each parse call to the
 * Companion it was built with.
 */
package com.vk.dto.tags;

import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class TargetParser extends JsonModelParser<Target> {
    public final Target.Companion companion;

    public TargetParser(Target.Companion companion) {
        this.companion = companion;
    }

    @Override
    public Target parse(JSONObject json) throws JSONException {
        return companion.parse(json);
    }
}
