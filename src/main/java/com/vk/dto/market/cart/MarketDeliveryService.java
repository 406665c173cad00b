/*
 * Pairs a delivery service's numeric id with its title, parsed from JSON through Companion.parse
 * or the static parser and carried through the stream serializer. serializeTo writes the id and
 * then the title, and CREATOR reads them back in that same order.
 */
package com.vk.dto.market.cart;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketDeliveryService extends Serializer.StreamParcelableAdapter {
    public final int id;
    public final String title;

    public MarketDeliveryService(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer s) {
        s.writeInt(this.id);
        s.writeString(this.title);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketDeliveryService)) {
            return false;
        }
        MarketDeliveryService marketDeliveryService = (MarketDeliveryService) other;
        if (this.id != marketDeliveryService.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, marketDeliveryService.title)) {
            return false;
        }
        return true;
    }

    public final int getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, folding the id hash with the factor 31.
        return (Integer.hashCode(this.id) * 31) + this.title.hashCode();
    }

    public String toString() {
        return "MarketDeliveryService(id=" + this.id + ", title=" + this.title + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MarketDeliveryService parse(JSONObject json) throws JSONException {
            // Both id and title are required: getInt and getString throw JSONException when a key
            // is missing or has the wrong type.
            return new MarketDeliveryService(json.getInt("id"), json.getString("title"));
        }
    }

    public static final Serializer.Creator<MarketDeliveryService> CREATOR = new Serializer.Creator<MarketDeliveryService>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryService createFromSerializer(Serializer s) {
            // Arguments are evaluated from left to right, so readInt runs before readString,
            // matching serializeTo. The title is passed on as read, with no replacement for null.
            return new MarketDeliveryService(s.readInt(), s.readString());
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryService[] newArray(int size) {
            return new MarketDeliveryService[size];
        }
    };
    /**
     * Declared before parser so that the parser holds a non-null companion once static
     * initialization finishes.
     */
    public static final Companion companion = new Companion(null);
    public static final JsonModelParser<MarketDeliveryService> parser = new MarketDeliveryServiceParser(companion);
}
