/*
 * Enum of three catalog contexts, each paired with its lower-case JSON string. Gson maps incoming
 * JSON through SerializedName, and getValue returns that string. Parcels carry the upper-case
 * constant name instead.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum MarketGetSearchSuggestionsCatalogContextDto implements Parcelable {
    @SerializedName("classifieds") CLASSIFIEDS("classifieds"),
    @SerializedName("market") MARKET("market"),
    @SerializedName("unknown") UNKNOWN("unknown");

    public static final Parcelable.Creator<MarketGetSearchSuggestionsCatalogContextDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public MarketGetSearchSuggestionsCatalogContextDto createFromParcel(Parcel source) {
                    // The parcel holds name(), so valueOf receives an upper-case name such as
                    // "MARKET". A lower-case value like "market" would make it throw
                    // IllegalArgumentException.
                    return MarketGetSearchSuggestionsCatalogContextDto.valueOf(source.readString());
                }

                @Override
                public MarketGetSearchSuggestionsCatalogContextDto[] newArray(int size) {
                    return new MarketGetSearchSuggestionsCatalogContextDto[size];
                }
            };

    private final String value;

    MarketGetSearchSuggestionsCatalogContextDto(String value) {
        this.value = value;
    }

    public static final MarketGetSearchSuggestionsCatalogContextDto[] allValues() {
        // A new array is built on each call, so changes a caller makes to it stay local.
        return new MarketGetSearchSuggestionsCatalogContextDto[]{CLASSIFIEDS, MARKET, UNKNOWN};
    }

    public final String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
