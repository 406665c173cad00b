/*
 * Pairs a market category with a probability held as a string, forming one rich data value of a
 * search suggestion. The category is parceled as a nested Parcelable together with its class name,
 * followed by the probability string. CREATOR reads them back in that same order.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public record MarketSearchSuggestionRichDataValueDto(
    @SerializedName("category")
    MarketMarketCategoryDto category,
    @SerializedName("probability")
    String probability
) implements Parcelable {
    /**
     * The no-argument form sets both fields to null, and both the writer and the reader pass nulls
     * through unchanged.
     */
    public MarketSearchSuggestionRichDataValueDto() {
        this(null, null);
    }

    @Override
    public String toString() {
        return "MarketSearchSuggestionRichDataValueDto("
             + "category=" + category + ", "
             + "probability=" + probability
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(category, flags);
        output.writeString(probability);
    }

    public static final Parcelable.Creator<MarketSearchSuggestionRichDataValueDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketSearchSuggestionRichDataValueDto createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the category is read before the string,
            // just as writeToParcel wrote them.
            return new MarketSearchSuggestionRichDataValueDto(
                source.readParcelable(MarketSearchSuggestionRichDataValueDto.class.getClassLoader()),
                source.readString()
            );
        }

        @Override
        public MarketSearchSuggestionRichDataValueDto[] newArray(int size) {
            return new MarketSearchSuggestionRichDataValueDto[size];
        }
    };
}
