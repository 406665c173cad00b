/*
 * Enumerates block names as a single constant that keeps its JSON string for Gson and its Java
 * constant name for parcels.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum MarketHidePortletItemBlockNameDto implements Parcelable {
    @SerializedName("market_groups_block")
    MARKET_GROUPS_BLOCK("market_groups_block");

    private final String value;

    MarketHidePortletItemBlockNameDto(String value) {
        this.value = value;
    }

    /**
     * Returns the API string, the same text Gson matches through the SerializedName annotation.
     */
    public final String getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes name(), not value, so the reader must use valueOf. A string that matches no
        // constant name makes valueOf throw IllegalArgumentException.
        parcel.writeString(name());
    }

    public static final Parcelable.Creator<MarketHidePortletItemBlockNameDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketHidePortletItemBlockNameDto createFromParcel(Parcel parcel) {
            return MarketHidePortletItemBlockNameDto.valueOf(parcel.readString());
        }

        @Override
        public MarketHidePortletItemBlockNameDto[] newArray(int size) {
            return new MarketHidePortletItemBlockNameDto[size];
        }
    };
}
