/*
 * Holds one suggested market category, an optional probability and a flag for whether the category
 * was used in the query, and moves it two ways: JSON_CREATOR builds it from an API object, and
 * CREATOR with serializeTo carry it through the Serializer stream format. Both stream sides use
 * the same field order, so a written value reads back equal. Equality compares all three fields
 * and treats nulls as equal, and it agrees with hashCode.
 */
package com.vk.catalog2.core.api.dto;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import com.vk.core.extensions.JsonKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketSuggestedCategory
extends Serializer.StreamParcelableAdapter {
    public static final Companion companion = new Companion(null);
    public final MarketCategory category;
    public final Float probability;
    public final Boolean isUsedInQuery;
    /**
     * Reads category, probability and flag in the order serializeTo writes them; if one side
     * changes without the other, every later field is misread.
     */
    public static final Serializer.Creator<MarketSuggestedCategory> CREATOR = new Serializer.Creator<MarketSuggestedCategory>(){

        @Override
        public MarketSuggestedCategory createFromSerializer(Serializer serializer) {
            return new MarketSuggestedCategory((MarketCategory)serializer.readParcelable(MarketCategory.class.getClassLoader()), serializer.readNullableFloat(), serializer.readNullableBoolean());
        }

        @Override
        public MarketSuggestedCategory[] newArray(int n) {
            return new MarketSuggestedCategory[n];
        }
    };
    public static final JsonModelParser<MarketSuggestedCategory> JSON_CREATOR = new JsonModelParser<MarketSuggestedCategory>(){

        @Override
        public MarketSuggestedCategory parse(JSONObject jsonObject) throws JSONException {
            // The category goes through MarketCategory's own parser and the probability through an
            // optional float read. is_used_in_query uses getBoolean, which throws JSONException
            // when the key is missing or not a boolean, so the whole object then fails to parse.
            return new MarketSuggestedCategory(JsonModelParser.parseObject(jsonObject, "category", MarketCategory.JSON_CREATOR), JsonKt.optFloat(jsonObject, "probability"), jsonObject.getBoolean("is_used_in_query"));
        }
    };

    public MarketSuggestedCategory(MarketCategory marketCategory, Float probability, Boolean isUsedInQuery) {
        this.category = marketCategory;
        this.probability = probability;
        this.isUsedInQuery = isUsedInQuery;
    }

    public final MarketCategory getCategory() {
        return this.category;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeParcelable(this.category);
        serializer.writeNullableFloat(this.probability);
        serializer.writeNullableBoolean(this.isUsedInQuery);
    }

    public final MarketSuggestedCategory copy(MarketCategory marketCategory, Float probability, Boolean isUsedInQuery) {
        return new MarketSuggestedCategory(marketCategory, probability, isUsedInQuery);
    }

    // Each set bit of the mask takes that argument from the given instance instead.
    public static MarketSuggestedCategory copy$default(MarketSuggestedCategory marketSuggestedCategory, MarketCategory marketCategory, Float probability, Boolean isUsedInQuery, int n, Object object) {
        // For example, mask 2 keeps the passed category and flag but takes the probability from
        // the source instance.
        if ((n & 1) != 0) {
            marketCategory = marketSuggestedCategory.category;
        }
        if ((n & 2) != 0) {
            probability = marketSuggestedCategory.probability;
        }
        if ((n & 4) != 0) {
            isUsedInQuery = marketSuggestedCategory.isUsedInQuery;
        }
        return marketSuggestedCategory.copy(marketCategory, probability, isUsedInQuery);
    }

    @Override
    public String toString() {
        MarketCategory marketCategory = this.category;
        Float probability = this.probability;
        Boolean isUsedInQuery = this.isUsedInQuery;
        return "MarketSuggestedCategory(category=" + marketCategory + ", probability=" + probability + ", isUsedInQuery=" + isUsedInQuery + ")";
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 and counts a null field as 0: with category and
        // probability null and the flag true, the result is (0*31+0)*31 + Boolean.TRUE.hashCode()
        // = 1231.
        int n;
        MarketCategory marketCategory = this.category;
        int n2 = (marketCategory != null ? marketCategory.hashCode() : 0) * 31;
        Float probability = this.probability;
        int n3 = (n2 + (probability != null ? probability.hashCode() : 0)) * 31;
        Boolean isUsedInQuery = this.isUsedInQuery;
        if (isUsedInQuery != null) {
            n = isUsedInQuery.hashCode();
            return n3 + n;
        }
        n = 0;
        return n3 + n;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MarketSuggestedCategory)) {
            return false;
        }
        MarketSuggestedCategory marketSuggestedCategory = (MarketSuggestedCategory)object;
        // Intrinsics.areEqual treats two nulls as equal, which matches hashCode giving 0 for a
        // null field.
        if (!Intrinsics.areEqual(this.category, marketSuggestedCategory.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.probability, marketSuggestedCategory.probability)) {
            return false;
        }
        return Intrinsics.areEqual(this.isUsedInQuery, marketSuggestedCategory.isUsedInQuery);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
