/*
 * Holds two nullable integers that Gson reads from the market and services keys and that pass
 * between Android components as a Parcelable. The constructor sets the values once and getters
 * expose them. writeToParcel writes market then services, and the nested Creator reads them back
 * in that order. equals and hashCode both rest on the same pair.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Market sections of a community.
 */
public final class GroupsGroupExtendedMarketSectionsDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupExtendedMarketSectionsDto> CREATOR = new Creator();

    @SerializedName("market")
    private final Integer market;

    @SerializedName("services")
    private final Integer services;

    public GroupsGroupExtendedMarketSectionsDto(Integer market, Integer services) {
        this.market = market;
        this.services = services;
    }

    public final Integer getMarket() {
        return this.market;
    }

    public final Integer getServices() {
        return this.services;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupExtendedMarketSectionsDto)) {
            return false;
        }
        GroupsGroupExtendedMarketSectionsDto dto = (GroupsGroupExtendedMarketSectionsDto) other;
        // Compares null-safely and uses Integer equality by value, so two distinct Integer objects
        // holding 5 are equal.
        return Intrinsics.areEqual(this.market, dto.market) && Intrinsics.areEqual(this.services, dto.services);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // An Integer hashes to its own value, so market=2, services=3 gives (0*31+2)*31+3 = 65.
        // Swapping them gives 3*31+2 = 95, so field order changes the hash.
        result = result * 31 + (this.market == null ? 0 : this.market.hashCode());
        result = result * 31 + (this.services == null ? 0 : this.services.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupExtendedMarketSectionsDto(market=" + this.market + ", services=" + this.services + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue writes a type tag ahead of the number, so null stays distinct from 0.
        parcel.writeValue(this.market);
        parcel.writeValue(this.services);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupExtendedMarketSectionsDto> {
        @Override
        public GroupsGroupExtendedMarketSectionsDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupExtendedMarketSectionsDto.class.getClassLoader();
            // Reads follow the write order. Both values are Integers, so swapped reads would
            // exchange market and services without any error.
            return new GroupsGroupExtendedMarketSectionsDto((Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupExtendedMarketSectionsDto[] newArray(int size) {
            return new GroupsGroupExtendedMarketSectionsDto[size];
        }
    }
}
