/*
 * Wraps one optional photo of a market groups block, which Gson maps from JSON. For Android
 * parcels the photo is written and read back as a single nested Parcelable.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.photos.dto.PhotosPhotoDto;

import com.google.gson.annotations.SerializedName;

public record MarketGroupsBlockMarketItemDto(
    @SerializedName("photo")
    PhotosPhotoDto photo
) implements Parcelable {
    /**
     * The no-argument form leaves photo null, and writeParcelable and readParcelable carry that
     * null through as null.
     */
    public MarketGroupsBlockMarketItemDto() {
        this(null);
    }

    @Override
    public String toString() {
        return "MarketGroupsBlockMarketItemDto("
             + "photo=" + photo
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(photo, flags);
    }

    public static final Parcelable.Creator<MarketGroupsBlockMarketItemDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketGroupsBlockMarketItemDto createFromParcel(Parcel source) {
            // Reads back the one parcelable that writeToParcel wrote, resolving its class with
            // this class's loader.
            return new MarketGroupsBlockMarketItemDto(
                source.readParcelable(MarketGroupsBlockMarketItemDto.class.getClassLoader())
            );
        }

        @Override
        public MarketGroupsBlockMarketItemDto[] newArray(int size) {
            return new MarketGroupsBlockMarketItemDto[size];
        }
    };
}
