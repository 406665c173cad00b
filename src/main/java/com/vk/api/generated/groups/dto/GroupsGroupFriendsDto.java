/*
 * Wraps one nullable integer that Gson reads from the count key and that passes between Android
 * components as a Parcelable. writeToParcel writes the count and the nested Creator reads it back.
 * equals and hashCode depend only on that value.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Friends who are members of a community.
 */
public final class GroupsGroupFriendsDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupFriendsDto> CREATOR = new Creator();

    @SerializedName("count")
    private final Integer count;

    public GroupsGroupFriendsDto(Integer count) {
        this.count = count;
    }

    public final Integer getCount() {
        return this.count;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupFriendsDto)) {
            return false;
        }
        GroupsGroupFriendsDto dto = (GroupsGroupFriendsDto) other;
        // Null-safe comparison: a null count equals only another null count.
        return Intrinsics.areEqual(this.count, dto.count);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // An Integer hashes to its value, so count=5 gives 0*31+5 = 5 and count=null gives 0.
        result = result * 31 + (this.count == null ? 0 : this.count.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupFriendsDto(count=" + this.count + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type tag written by writeValue keeps a null count apart from 0.
        parcel.writeValue(this.count);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupFriendsDto> {
        @Override
        public GroupsGroupFriendsDto createFromParcel(Parcel parcel) {
            // The loader is handed to readValue for resolving what it reads, and the cast expects
            // the Integer written by writeToParcel.
            ClassLoader loader = GroupsGroupFriendsDto.class.getClassLoader();
            return new GroupsGroupFriendsDto((Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupFriendsDto[] newArray(int size) {
            return new GroupsGroupFriendsDto[size];
        }
    }
}
