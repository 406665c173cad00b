/*
 * Holds a nullable Boolean and a nullable count that Gson reads from is_liked and count and that
 * pass between Android components as a Parcelable. writeToParcel writes isLiked then count, and
 * the nested Creator reads them in that order. equals and hashCode rest on the same two fields.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Likes of a community.
 */
public final class GroupsGroupLikeItemDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupLikeItemDto> CREATOR = new Creator();

    @SerializedName("is_liked")
    private final Boolean isLiked;

    @SerializedName("count")
    private final Integer count;

    public GroupsGroupLikeItemDto(Boolean isLiked, Integer count) {
        this.isLiked = isLiked;
        this.count = count;
    }

    public final Boolean getIsLiked() {
        return this.isLiked;
    }

    public final Integer getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupLikeItemDto)) {
            return false;
        }
        GroupsGroupLikeItemDto dto = (GroupsGroupLikeItemDto) other;
        // Null-safe comparison of both fields. Any one difference, including null against a value,
        // makes the result false.
        return Intrinsics.areEqual(this.isLiked, dto.isLiked) && Intrinsics.areEqual(this.count, dto.count);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Boolean.FALSE hashes to 1237 and an Integer to its value, so isLiked=false, count=10
        // gives 1237*31+10 = 38357.
        result = result * 31 + (this.isLiked == null ? 0 : this.isLiked.hashCode());
        result = result * 31 + (this.count == null ? 0 : this.count.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupLikeItemDto(isLiked=" + this.isLiked + ", count=" + this.count + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags each value with its type, so nulls survive, and Creator must read in
        // this order.
        parcel.writeValue(this.isLiked);
        parcel.writeValue(this.count);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupLikeItemDto> {
        @Override
        public GroupsGroupLikeItemDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupLikeItemDto.class.getClassLoader();
            // The two reads expect different types, so reading them out of order makes the casts
            // throw ClassCastException.
            return new GroupsGroupLikeItemDto((Boolean) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupLikeItemDto[] newArray(int size) {
            return new GroupsGroupLikeItemDto[size];
        }
    }
}
