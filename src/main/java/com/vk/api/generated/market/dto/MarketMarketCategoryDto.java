/*
 * Holds a market category's id and name, mapped from JSON keys by Gson and made Parcelable for
 * Android. writeToParcel puts id then name into the Parcel, and Creator.createFromParcel reads
 * them back in that order with casts to Integer and String. A change to either order has to be
 * made in both places, or values land in the wrong field. Both fields accept null throughout.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A market category.
 */
public final class MarketMarketCategoryDto implements Parcelable {
    /**
     * Android finds this static field by name when it unparcels the class.
     */
    public static final Parcelable.Creator<MarketMarketCategoryDto> CREATOR = new Creator();

    @SerializedName("id")
    private final Integer id;

    @SerializedName("name")
    private final String name;

    public MarketMarketCategoryDto(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public final Integer getId() {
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
        if (!(other instanceof MarketMarketCategoryDto)) {
            return false;
        }
        MarketMarketCategoryDto dto = (MarketMarketCategoryDto) other;
        // Null-safe comparison: two nulls are equal, and null against a value is not.
        return Intrinsics.areEqual(this.id, dto.id) && Intrinsics.areEqual(this.name, dto.name);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With id 3 and a null name the result is (0*31+3)*31+0 = 93.
        result = result * 31 + (this.id == null ? 0 : this.id.hashCode());
        result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MarketMarketCategoryDto(id=" + this.id + ", name=" + this.name + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.id);
        parcel.writeValue(this.name);
    }

    public static final class Creator implements Parcelable.Creator<MarketMarketCategoryDto> {
        @Override
        public MarketMarketCategoryDto createFromParcel(Parcel parcel) {
            ClassLoader loader = MarketMarketCategoryDto.class.getClassLoader();
            // If the Parcel holds a value of another type at either position, the cast throws
            // ClassCastException.
            return new MarketMarketCategoryDto((Integer) parcel.readValue(loader), (String) parcel.readValue(loader));
        }

        @Override
        public MarketMarketCategoryDto[] newArray(int size) {
            return new MarketMarketCategoryDto[size];
        }
    }
}
