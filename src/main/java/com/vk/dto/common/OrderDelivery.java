/*
 * Describes how an order is delivered: an address, a type string, an optional delivery point, and
 * a tracking number and link. It is built from JSON through Companion.parse, which the static
 * parser (an OrderDeliveryParser) forwards to. It can also be rebuilt from the Serializer stream
 * through CREATOR, which reads fields in the order serializeTo writes them. equals and hashCode
 * compare all five fields null-safely. The two tracking fields are mutable, while the rest are
 * final.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.market.cart.MarketDeliveryPoint;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class OrderDelivery extends Serializer.StreamParcelableAdapter {
    /**
     * Must come before parser, since static fields are set in source order and the parser keeps
     * this Companion.
     */
    public static final Companion Companion = new Companion(null);
    public static final JsonModelParser<OrderDelivery> parser = new OrderDeliveryParser(OrderDelivery.Companion);
    public static final Serializer.Creator<OrderDelivery> CREATOR = new Serializer.Creator<OrderDelivery>() {
        @Override
        public OrderDelivery createFromSerializer(Serializer s) {
            // Reads in serializeTo's order, which is also the constructor's parameter order, so
            // arguments line up one to one.
            return new OrderDelivery(s.readString(), s.readString(), (MarketDeliveryPoint) s.readStreamParcelable(MarketDeliveryPoint.class.getClassLoader()), s.readString(), s.readString());
        }

        @Override
        public OrderDelivery[] newArray(int i) {
            return new OrderDelivery[i];
        }
    };
    public final String address;
    public final MarketDeliveryPoint deliveryPoint;
    public final String type;
    /**
     * trackNumber and trackLink are not final, so they can be changed after construction, unlike
     * the other fields.
     */
    public String trackNumber;
    public String trackLink;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final JsonModelParser<OrderDelivery> getParser() {
            return OrderDelivery.getParser();
        }

        public final OrderDelivery parse(JSONObject json) throws JSONException {
            // optString yields an empty string for a missing key, so the four string fields come
            // out non-null from JSON; delivery_point goes through MarketDeliveryPoint's own
            // parser.
            return new OrderDelivery(json.optString("address"), json.optString("type"), JsonModelParser.Companion.parseObject(json, "delivery_point", MarketDeliveryPoint.companion.getParser()), json.optString("track_number"), json.optString("track_link"));
        }
    }

    public OrderDelivery(String address, String type, MarketDeliveryPoint deliveryPoint, String trackNumber, String trackLink) {
        this.address = address;
        this.type = type;
        this.deliveryPoint = deliveryPoint;
        this.trackNumber = trackNumber;
        this.trackLink = trackLink;
    }

    public static final JsonModelParser<OrderDelivery> getParser() {
        return parser;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(this.address);
        s.writeString(this.type);
        s.writeStreamParcelable(this.deliveryPoint);
        s.writeString(this.trackNumber);
        s.writeString(this.trackLink);
    }

    public final String getAddress() {
        return this.address;
    }

    public final MarketDeliveryPoint getDeliveryPoint() {
        return this.deliveryPoint;
    }

    public final String getTrackLink() {
        return this.trackLink;
    }

    public final String getTrackNumber() {
        return this.trackNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OrderDelivery)) {
            return false;
        }
        OrderDelivery orderDelivery = (OrderDelivery) other;
        // Intrinsics.areEqual treats two nulls as equal, so fields absent on both sides compare
        // equal.
        return Intrinsics.areEqual(this.address, orderDelivery.address) && Intrinsics.areEqual(this.type, orderDelivery.type) && Intrinsics.areEqual(this.deliveryPoint, orderDelivery.deliveryPoint) && Intrinsics.areEqual(this.trackNumber, orderDelivery.trackNumber) && Intrinsics.areEqual(this.trackLink, orderDelivery.trackLink);
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        String str = this.address;
        int i = 0;
        // Each null field contributes 0 before the multiply by 31, so a delivery with every field
        // null hashes to 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.type;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        MarketDeliveryPoint marketDeliveryPoint = this.deliveryPoint;
        int hashCode3 = (hashCode2 + (marketDeliveryPoint == null ? 0 : marketDeliveryPoint.hashCode())) * 31;
        String str3 = this.trackNumber;
        int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.trackLink;
        if (str4 != null) {
            i = str4.hashCode();
        }
        return hashCode4 + i;
    }

    @Override
    public String toString() {
        String str = this.address;
        String str2 = this.type;
        MarketDeliveryPoint marketDeliveryPoint = this.deliveryPoint;
        String str3 = this.trackNumber;
        String str4 = this.trackLink;
        return "OrderDelivery(address=" + str + ", type=" + str2 + ", deliveryPoint=" + marketDeliveryPoint + ", trackNumber=" + str3 + ", trackLink=" + str4 + ")";
    }
}
