/*
 * Holds a text string and a required list of friend items, filled by Gson from JSON and passed
 * between Android components as a Parcelable. The parcel holds the text, the item count and then
 * each item, and CREATOR reads them in that order. Equality and hashing cover both fields.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class MarketGroupsBlockFriendsDto implements Parcelable {

    public static final Parcelable.Creator<MarketGroupsBlockFriendsDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public MarketGroupsBlockFriendsDto createFromParcel(Parcel parcel) {
                    // The text is read before the count because writeToParcel writes it first.
                    // Swapping the two would make the reader treat string data as the item count.
                    String text = parcel.readString();
                    int itemsSize = parcel.readInt();
                    List<MarketGroupsBlockFriendsItemDto> items = new ArrayList<>(itemsSize);
                    for (int i = 0; i != itemsSize; i++) {
                        items.add(MarketGroupsBlockFriendsItemDto.CREATOR.createFromParcel(parcel));
                    }
                    return new MarketGroupsBlockFriendsDto(text, items);
                }

                @Override
                public MarketGroupsBlockFriendsDto[] newArray(int size) {
                    return new MarketGroupsBlockFriendsDto[size];
                }
            };

    @SerializedName("text")
    private final String text;

    @SerializedName("items")
    private final List<MarketGroupsBlockFriendsItemDto> items;

    public MarketGroupsBlockFriendsDto(String text,
                                       List<MarketGroupsBlockFriendsItemDto> items) {
        this.text = text;
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MarketGroupsBlockFriendsDto)) return false;
        MarketGroupsBlockFriendsDto that = (MarketGroupsBlockFriendsDto) other;
        if (!Intrinsics.areEqual(text, that.text)) return false;
        if (!Intrinsics.areEqual(items, that.items)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced, so both must be non-null. For example, text "a" (hash 97)
        // with an empty items list (hash 1) gives 31*97+1 = 3008.
        int result = text.hashCode();
        result = 31 * result + items.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MarketGroupsBlockFriendsDto(text=" + text + ", items=" + items + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        // The count precedes the items so CREATOR's loop runs exactly that many times.
        parcel.writeInt(items.size());
        for (MarketGroupsBlockFriendsItemDto item : items) {
            item.writeToParcel(parcel, flags);
        }
    }
}
