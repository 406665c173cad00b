/*
 * Describes one market search suggestion: its text, whether it is deletable, an optional id and
 * optional rich data. Gson fills it from JSON. writeToParcel and CREATOR share a fixed field
 * order, with the rich data written inline behind a presence flag.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public record MarketSearchSuggestionItemDto(
    @SerializedName("text")
    String text,
    @SerializedName("is_deletable")
    boolean isDeletable,
    @SerializedName("id")
    String suggestionId,
    @SerializedName("rich_data")
    MarketSearchSuggestionRichDataDto richData
) implements Parcelable {
    @Override
    public int hashCode() {
        // Folds in each field with the multiplier 31. For text "a" (hash 97), isDeletable true and
        // both optional fields null, the result is ((97*31+1)*31)*31 = 2890688.
        int result = text.hashCode() * 31;
        result = (result + (isDeletable ? 1 : 0)) * 31;
        result = (result + (suggestionId == null ? 0 : suggestionId.hashCode())) * 31;
        return result + (richData != null ? richData.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MarketSearchSuggestionItemDto("
             + "text=" + text + ", "
             + "isDeletable=" + isDeletable + ", "
             + "id=" + suggestionId + ", "
             + "richData=" + richData
        + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeString(text);
        // The boolean travels as 1 or 0, and the reader treats any nonzero value as true.
        output.writeInt(isDeletable ? 1 : 0);
        output.writeString(suggestionId);
        if (richData == null) {
            output.writeInt(0);
        } else {
            output.writeInt(1);
            // The rich data is written inline by its own writeToParcel, with no class name, so
            // after flag 1 the reader calls its CREATOR directly.
            richData.writeToParcel(output, flags);
        }
    }

    public static final Parcelable.Creator<MarketSearchSuggestionItemDto> CREATOR = new Parcelable.Creator<>() {
        @Override
        public MarketSearchSuggestionItemDto createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads happen in the exact order the
            // fields were written.
            return new MarketSearchSuggestionItemDto(
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readInt() == 0 ? null : MarketSearchSuggestionRichDataDto.CREATOR.createFromParcel(source)
            );
        }

        @Override
        public MarketSearchSuggestionItemDto[] newArray(int size) {
            return new MarketSearchSuggestionItemDto[size];
        }
    };
}
