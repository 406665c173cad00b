/*
 * Holds a community's id and name as Gson reads them from JSON keys, and carries them between
 * Android components as a Parcelable. writeToParcel writes id then name, and
 * Creator.createFromParcel reads them back in that same order, so any change to one order has to
 * be made in the other. Both fields may be null, and equals, hashCode and toString treat null as
 * an ordinary value.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A community shown in a market groups block.
 */
public final class MarketGroupsBlockGroupDto implements Parcelable {
    /**
     * Android looks up this static field by name when it rebuilds the class from a Parcel.
     */
    public static final Parcelable.Creator<MarketGroupsBlockGroupDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Long id;

    @SerializedName("name")
    private final String name;

    public MarketGroupsBlockGroupDto(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketGroupsBlockGroupDto)) {
            return false;
        }
        MarketGroupsBlockGroupDto dto = (MarketGroupsBlockGroupDto) other;
        // Intrinsics.areEqual compares null-safely, so two instances with null ids and equal names
        // count as equal.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.name, dto.name);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, id 7 and a null name give (0*31+7)*31+0 = 217, since a Long of 7 hashes
        // to 7.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MarketGroupsBlockGroupDto(id=" + this.id + ", name=" + this.name + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue stores a type tag before each value, so a null id or name comes back as null.
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
    }

    public static final class Creator implements Parcelable.Creator<MarketGroupsBlockGroupDto> {
        @Override
        public MarketGroupsBlockGroupDto createFromParcel(Parcel parcel) {
            ClassLoader loader = MarketGroupsBlockGroupDto.class.getClassLoader();
            return new MarketGroupsBlockGroupDto((Long) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public MarketGroupsBlockGroupDto[] newArray(int size) {
            return new MarketGroupsBlockGroupDto[size];
        }
    }
}
