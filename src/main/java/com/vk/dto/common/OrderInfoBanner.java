/*
 * A single text banner, as held in OrderExtended's infoBanners, parsed from JSON through
 * Companion.parse via the static parser and round-tripped through the Serializer stream as one
 * string. Companion is declared before parser because static fields are set in source order and
 * the parser keeps a reference to it.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OrderInfoBanner extends Serializer.StreamParcelableAdapter {
    public static final Companion Companion = new Companion(null);
    public final String text;
    public static final JsonModelParser<OrderInfoBanner> parser = new OrderInfoBannerParser(OrderInfoBanner.Companion);
    public static final Serializer.Creator<OrderInfoBanner> CREATOR = new Serializer.Creator<OrderInfoBanner>() {
        @Override
        public OrderInfoBanner createFromSerializer(Serializer s) {
            return new OrderInfoBanner(s.readString());
        }

        @Override
        public OrderInfoBanner[] newArray(int i) {
            return new OrderInfoBanner[i];
        }
    };

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final OrderInfoBanner parse(JSONObject json) throws JSONException {
            // A missing text key gives optString's empty string, so parsed banners carry non-null
            // text.
            return new OrderInfoBanner(json.optString("text"));
        }
    }

    public OrderInfoBanner(String text) {
        this.text = text;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(this.text);
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderInfoBanner)) {
            return false;
        }
        // Equality rests on text alone, compared null-safely.
        return Intrinsics.areEqual(this.text, ((OrderInfoBanner) other).text);
    }

    @Override
    public int hashCode() {
        // Matches equals, since both depend only on text.
        return this.text.hashCode();
    }

    @Override
    public String toString() {
        String str = this.text;
        return "OrderInfoBanner(text=" + str + ")";
    }
}
