/*
 * Carries the rich data values of a search suggestion. The list is parceled as a count followed by
 * each value, written inline by that value's own writeToParcel. CREATOR reads the count and
 * rebuilds the same number of values, in order, through the value type's CREATOR.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public record MarketSearchSuggestionRichDataDto(
    @SerializedName("value")
    List<MarketSearchSuggestionRichDataValueDto> values
) implements Parcelable {
    @Override
    public String toString() {
        return "MarketSearchSuggestionRichDataDto("
             + "value=" + values
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        // No null flag is written, so values must be non-null here. A list of three writes 3 and
        // then three inline values.
        output.writeInt(values.size());
        for (MarketSearchSuggestionRichDataValueDto value : values) {
            value.writeToParcel(output, flags);
        }
    }

    public static final Parcelable.Creator<MarketSearchSuggestionRichDataDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketSearchSuggestionRichDataDto createFromParcel(Parcel source) {
            int size = source.readInt();
            // The list is presized to the count read, so a count of 0 yields an empty list, not
            // null.
            List<MarketSearchSuggestionRichDataValueDto> values = new ArrayList<>(size);
            for (int i = 0; i != size; i++) {
                values.add(MarketSearchSuggestionRichDataValueDto.CREATOR.createFromParcel(source));
            }
            return new MarketSearchSuggestionRichDataDto(values);
        }

        @Override
        public MarketSearchSuggestionRichDataDto[] newArray(int size) {
            return new MarketSearchSuggestionRichDataDto[size];
        }
    };
}
