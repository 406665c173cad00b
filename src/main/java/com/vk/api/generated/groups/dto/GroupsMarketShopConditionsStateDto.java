/*
 * Wraps one nullable String taken from the JSON key state, with value equality and Parcel support.
 * The value is neither checked nor normalized, so whatever string the JSON holds is what equals,
 * hashCode, toString and the parcel see.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The state of a community shop's conditions.
 */
public final class GroupsMarketShopConditionsStateDto implements Parcelable {
    public static final Parcelable.Creator<GroupsMarketShopConditionsStateDto> CREATOR = new Creator();

    @SerializedName("state")
    private final String state;

    public GroupsMarketShopConditionsStateDto(String state) {
        this.state = state;
    }

    public final String getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsMarketShopConditionsStateDto)) {
            return false;
        }
        GroupsMarketShopConditionsStateDto dto = (GroupsMarketShopConditionsStateDto) other;
        return Intrinsics.areEqual(this.state, dto.state);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field the hash is simply the string's hash, or 0 when state is null.
        result = result * 31 + (this.state == null ? 0 : this.state.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // A null state prints as the text null, for example
        // GroupsMarketShopConditionsStateDto(state=null).
        return "GroupsMarketShopConditionsStateDto(state=" + this.state + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The single value written here is the only thing createFromParcel reads back.
        parcel.writeValue(this.state);
    }

    public static final class Creator implements Parcelable.Creator<GroupsMarketShopConditionsStateDto> {
        @Override
        public GroupsMarketShopConditionsStateDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsMarketShopConditionsStateDto.class.getClassLoader();
            return new GroupsMarketShopConditionsStateDto((String) parcel.readValue(loader));
        }

        @Override
        public GroupsMarketShopConditionsStateDto[] newArray(int size) {
            return new GroupsMarketShopConditionsStateDto[size];
        }
    }
}
