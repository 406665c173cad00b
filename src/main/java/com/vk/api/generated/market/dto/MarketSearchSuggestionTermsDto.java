/*
 * Holds the query text of a market search suggestion term, which Gson maps from JSON and which is
 * parceled as a single string.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public record MarketSearchSuggestionTermsDto(
    @SerializedName("query")
    String query
) implements Parcelable {
    @Override
    public String toString() {
        return "MarketSearchSuggestionTermsDto("
             + "query=" + query
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        // A null query is written as a null string and readString returns null, so the one field
        // round-trips unchanged.
        output.writeString(query);
    }

    public static final Parcelable.Creator<MarketSearchSuggestionTermsDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketSearchSuggestionTermsDto createFromParcel(Parcel source) {
            return new MarketSearchSuggestionTermsDto(
                source.readString()
            );
        }

        @Override
        public MarketSearchSuggestionTermsDto[] newArray(int size) {
            return new MarketSearchSuggestionTermsDto[size];
        }
    };
}
