/*
 * Wraps a single promo-code name that can be read from JSON or from a Serializer stream. JSON goes
 * through PARSER, an OrderPromocodeParser that calls Companion.fromJson. The stream path writes
 * and reads only the name string. equals and hashCode both compare the name alone.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderPromocode extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * The stream holds exactly one string, the one serializeTo writes.
     */
    public static final Serializer.Creator<OrderPromocode> CREATOR = new Serializer.Creator<OrderPromocode>() {
        @Override
        public OrderPromocode createFromSerializer(Serializer serializer) {
            return new OrderPromocode(serializer.readString());
        }

        @Override
        public OrderPromocode[] newArray(int i) {
            return new OrderPromocode[i];
        }
    };
    /**
     * PARSER receives the Companion instance, so both must be initialized in this order; Companion
     * is declared first.
     */
    public static final JsonModelParser<OrderPromocode> PARSER = new OrderPromocodeParser(Companion);
    public final String name;

    public OrderPromocode(String str) {
        this.name = str;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final OrderPromocode fromJson(JSONObject jSONObject) throws JSONException {
            // optString returns an empty string when "name" is absent, so a missing name never
            // throws.
            return new OrderPromocode(jSONObject.optString("name"));
        }
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrderPromocode)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, ((OrderPromocode) obj).name);
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // The name is dereferenced without a null check, so this relies on the name being
        // non-null.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "OrderPromocode(name=" + this.name + ")";
    }
}
