/*
 * Groups a city's coordinates with its delivery points and carries them through the stream
 * serializer. serializeTo writes the coordinates as a nested parcelable and the points as a list.
 * CREATOR reads them back in that order and wraps the points again in a VKList. Coordinates may be
 * null, which hashCode allows for. copy and copy$default build a new instance with chosen fields
 * replaced and leave the original unchanged.
 */
package com.vk.dto.market.cart;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.VKList;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MarketDeliveryCity extends Serializer.StreamParcelableAdapter {
    public final MarketDeliveryCityCoordinates coordinates;
    public final VKList<MarketDeliveryPoint> deliveryPoints;

    public MarketDeliveryCity(MarketDeliveryCityCoordinates coordinates, VKList<MarketDeliveryPoint> deliveryPoints) {
        this.coordinates = coordinates;
        this.deliveryPoints = deliveryPoints;
    }

    /**
     * Bit 1 of i keeps the current coordinates and bit 2 keeps the current points. For example, i
     * = 2 uses the passed coordinates with this city's points, and i = 3 copies both fields from
     * this city.
     */
    public static MarketDeliveryCity copy$default(MarketDeliveryCity marketDeliveryCity, MarketDeliveryCityCoordinates marketDeliveryCityCoordinates, VKList deliveryPoints, int i, Object obj) {
        if ((i & 1) != 0) {
            marketDeliveryCityCoordinates = marketDeliveryCity.coordinates;
        }
        if ((i & 2) != 0) {
            deliveryPoints = marketDeliveryCity.deliveryPoints;
        }
        return marketDeliveryCity.copy(marketDeliveryCityCoordinates, deliveryPoints);
    }

    @Override // com.vk.core.serialize.Serializer.StreamParcelable
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(this.coordinates);
        // Written as a plain list, so the reader gets an ArrayList that CREATOR must wrap back
        // into a VKList.
        s.writeList(this.deliveryPoints);
    }

    public final MarketDeliveryCity copy(MarketDeliveryCityCoordinates coordinates, VKList<MarketDeliveryPoint> deliveryPoints) {
        return new MarketDeliveryCity(coordinates, deliveryPoints);
    }

    public final MarketDeliveryCityCoordinates getCoordinates() {
        return this.coordinates;
    }

    public final VKList<MarketDeliveryPoint> getDeliveryPoints() {
        return this.deliveryPoints;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketDeliveryCity)) {
            return false;
        }
        MarketDeliveryCity marketDeliveryCity = (MarketDeliveryCity) other;
        if (!Intrinsics.areEqual(this.coordinates, marketDeliveryCity.coordinates)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deliveryPoints, marketDeliveryCity.deliveryPoints)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        MarketDeliveryCityCoordinates marketDeliveryCityCoordinates = this.coordinates;
        // Null coordinates count as 0, so a city without coordinates still hashes. This agrees
        // with equals, which treats two null coordinates as equal.
        return ((marketDeliveryCityCoordinates == null ? 0 : marketDeliveryCityCoordinates.hashCode()) * 31) + this.deliveryPoints.hashCode();
    }

    public String toString() {
        return "MarketDeliveryCity(coordinates=" + this.coordinates + ", deliveryPoints=" + this.deliveryPoints + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);

    public static final Serializer.Creator<MarketDeliveryCity> CREATOR = new Serializer.Creator<MarketDeliveryCity>() {
        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryCity createFromSerializer(Serializer s) {
            // Each read passes the class loader of its element type so the nested parcelables can
            // be recreated.
            MarketDeliveryCityCoordinates marketDeliveryCityCoordinates = (MarketDeliveryCityCoordinates) s.readStreamParcelable(MarketDeliveryCityCoordinates.class.getClassLoader());
            ArrayList points = s.readArrayList(MarketDeliveryPoint.class.getClassLoader());
            // A null list read becomes an empty one, so deliveryPoints is never null after
            // deserializing.
            if (points == null) {
                points = new ArrayList();
            }
            return new MarketDeliveryCity(marketDeliveryCityCoordinates, new VKList(points));
        }

        @Override // com.vk.core.serialize.Serializer.Creator
        public MarketDeliveryCity[] newArray(int size) {
            return new MarketDeliveryCity[size];
        }
    };
}
