/*
 * Holds a required list of group entries and an optional friends block, filled by Gson from JSON
 * and passed between Android components as a Parcelable. The parcel contains the group count, each
 * group, a presence int, and then the friends block only when that int is 1. CREATOR reads the
 * same sequence, so the two orders must change together.
 */
package com.vk.api.generated.market.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class MarketGroupsBlockDto implements Parcelable {

    public static final Parcelable.Creator<MarketGroupsBlockDto> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public MarketGroupsBlockDto createFromParcel(Parcel parcel) {
                    // The group count is read first because writeToParcel writes the count before
                    // the elements. A count of 0 skips the loop and leaves an empty list.
                    int groupsSize = parcel.readInt();
                    List<MarketGroupsBlockGroupDto> groups = new ArrayList<>(groupsSize);
                    for (int i = 0; i != groupsSize; i++) {
                        groups.add(MarketGroupsBlockGroupDto.CREATOR.createFromParcel(parcel));
                    }
                    // A 0 here means writeToParcel found friends null and wrote nothing more, so
                    // no friends block is read.
                    MarketGroupsBlockFriendsDto friends = parcel.readInt() == 0
                            ? null
                            : MarketGroupsBlockFriendsDto.CREATOR.createFromParcel(parcel);
                    return new MarketGroupsBlockDto(groups, friends);
                }

                @Override
                public MarketGroupsBlockDto[] newArray(int size) {
                    return new MarketGroupsBlockDto[size];
                }
            };

    @SerializedName("groups")
    private final List<MarketGroupsBlockGroupDto> groups;

    @SerializedName("friends")
    private final MarketGroupsBlockFriendsDto friends;

    public MarketGroupsBlockDto(List<MarketGroupsBlockGroupDto> groups,
                                MarketGroupsBlockFriendsDto friends) {
        this.groups = groups;
        this.friends = friends;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MarketGroupsBlockDto)) return false;
        MarketGroupsBlockDto that = (MarketGroupsBlockDto) other;
        if (!Intrinsics.areEqual(groups, that.groups)) return false;
        if (!Intrinsics.areEqual(friends, that.friends)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // groups is dereferenced, so it must be non-null, while a null friends contributes 0. For
        // example, an empty groups list (hash 1) with null friends gives 31*1+0 = 31.
        int result = groups.hashCode();
        result = 31 * result + (friends == null ? 0 : friends.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "MarketGroupsBlockDto(groups=" + groups + ", friends=" + friends + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(groups.size());
        for (MarketGroupsBlockGroupDto item : groups) {
            item.writeToParcel(parcel, flags);
        }
        // The presence int lets the reader tell a missing friends block apart from the bytes of
        // the next value.
        if (friends == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            friends.writeToParcel(parcel, flags);
        }
    }
}
