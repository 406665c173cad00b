/*
 * Describes one delivery point (id, cash-only flag, service id and address), built from JSON by
 * Companion.parse and carried through the stream serializer. The static parser field, reached
 * through getParser on the class or its companion, forwards to the same parse method. serializeTo
 * writes int, boolean, int and then the address. CREATOR reads them back in that order through
 * left-to-right argument evaluation, so both sides must change together.
 */
package com.vk.dto.market.cart;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.profile.Address;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketDeliveryPoint extends Serializer.StreamParcelableAdapter {
    public final Address address;
    public final boolean cashOnly;
    public final int id;
    public final int serviceId;

    public MarketDeliveryPoint(int id, boolean cashOnly, int serviceId, Address address) {
        this.id = id;
        this.cashOnly = cashOnly;
        this.serviceId = serviceId;
        this.address = address;
    }

    /**
     * Static accessor that the companion's getParser forwards to, so both return the same parser
     * instance.
     */
    public static final JsonModelParser<MarketDeliveryPoint> getParser() {
        return parser;
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer s) {
        s.writeInt(this.id);
        s.writeBoolean(this.cashOnly);
        s.writeInt(this.serviceId);
        s.writeStreamParcelable(this.address);
    }

    public final Address getAddress() {
        return this.address;
    }

    public final boolean getCashOnly() {
        return this.cashOnly;
    }

    public final int getId() {
        return this.id;
    }

    public final int getServiceId() {
        return this.serviceId;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketDeliveryPoint)) {
            return false;
        }
        MarketDeliveryPoint marketDeliveryPoint = (MarketDeliveryPoint) other;
        if (this.id != marketDeliveryPoint.id) {
            return false;
        }
        if (this.cashOnly != marketDeliveryPoint.cashOnly) {
            return false;
        }
        if (this.serviceId != marketDeliveryPoint.serviceId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.address, marketDeliveryPoint.address)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int idHash = Integer.hashCode(this.id);
        // The boolean contributes 1 or 0, and the fields are folded with 31 in the same order that
        // equals compares them.
        int cashOnlyHash = this.cashOnly ? 1 : 0;
        return (((((idHash * 31) + cashOnlyHash) * 31) + Integer.hashCode(this.serviceId)) * 31) + this.address.hashCode();
    }

    public String toString() {
        return "MarketDeliveryPoint(id=" + this.id + ", cashOnly=" + this.cashOnly + ", serviceId=" + this.serviceId + ", address=" + this.address + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final JsonModelParser<MarketDeliveryPoint> getParser() {
            return MarketDeliveryPoint.getParser();
        }

        public final MarketDeliveryPoint parse(JSONObject json) throws JSONException {
            int id = json.getInt("id");
            // cash_only is optional and defaults to false. id, service_id and address throw
            // JSONException when missing.
            boolean cashOnly = json.optBoolean("cash_only", false);
            int serviceId = json.getInt("service_id");
            JSONObject addressJson = json.getJSONObject("address");
            // Address receives the address object plus two new empty maps. Each call makes its own
            // maps, so parsed points share no map state.
            HashMap map = new HashMap();
            HashMap otherMap = new HashMap();
            return new MarketDeliveryPoint(id, cashOnly, serviceId, new Address(addressJson, map, otherMap));
        }
    }

    public static final Serializer.Creator<MarketDeliveryPoint> CREATOR = new Serializer.Creator<MarketDeliveryPoint>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryPoint createFromSerializer(Serializer s) {
            return new MarketDeliveryPoint(s.readInt(), s.readBoolean(), s.readInt(), (Address) s.readStreamParcelable(Address.class.getClassLoader()));
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryPoint[] newArray(int size) {
            return new MarketDeliveryPoint[size];
        }
    };
    /**
     * companion precedes parser so that the parser is built with a non-null companion during
     * static initialization.
     */
    public static final Companion companion = new Companion(null);
    public static final JsonModelParser<MarketDeliveryPoint> parser = new MarketDeliveryPointParser(companion);
}
