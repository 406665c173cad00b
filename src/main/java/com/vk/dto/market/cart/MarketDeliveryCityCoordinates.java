/*
 * Holds a latitude and longitude pair, parsed from JSON through Companion.parse or the static
 * parser and carried through the stream serializer. serializeTo writes latitude and then
 * longitude. CREATOR reads them back in the same order because Java evaluates constructor
 * arguments from left to right.
 */
package com.vk.dto.market.cart;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketDeliveryCityCoordinates extends Serializer.StreamParcelableAdapter {
    public final double latitude;
    public final double longitude;

    public MarketDeliveryCityCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer s) {
        s.writeDouble(this.latitude);
        s.writeDouble(this.longitude);
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketDeliveryCityCoordinates)) {
            return false;
        }
        MarketDeliveryCityCoordinates marketDeliveryCityCoordinates = (MarketDeliveryCityCoordinates) other;
        // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
        // keeps equals consistent with Double.hashCode.
        if (Double.compare(this.latitude, marketDeliveryCityCoordinates.latitude) != 0) {
            return false;
        }
        return Double.compare(this.longitude, marketDeliveryCityCoordinates.longitude) == 0;
    }

    public int hashCode() {
        return (Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude);
    }

    public String toString() {
        return "MarketDeliveryCityCoordinates(latitude=" + this.latitude + ", longitude=" + this.longitude + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final MarketDeliveryCityCoordinates parse(JSONObject json) throws JSONException {
            // Both keys are required: getDouble throws JSONException when a key is missing or its
            // value cannot be read as a number.
            return new MarketDeliveryCityCoordinates(json.getDouble("latitude"), json.getDouble("longitude"));
        }
    }

    public static final Serializer.Creator<MarketDeliveryCityCoordinates> CREATOR = new Serializer.Creator<MarketDeliveryCityCoordinates>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryCityCoordinates createFromSerializer(Serializer s) {
            return new MarketDeliveryCityCoordinates(s.readDouble(), s.readDouble());
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryCityCoordinates[] newArray(int size) {
            return new MarketDeliveryCityCoordinates[size];
        }
    };
    /**
     * Declared before parser so that the parser receives a non-null companion during static
     * initialization.
     */
    public static final Companion companion = new Companion(null);
    public static final JsonModelParser<MarketDeliveryCityCoordinates> parser = new MarketDeliveryCityCoordinatesParser(companion);
}
