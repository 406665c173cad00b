/*
 * Holds a community's chat count and enabled flag, as Gson reads them from "count" and
 * "is_enabled". It carries both values between Android components as a Parcelable. Both are
 * nullable and stored as given. equals, hashCode and toString use both fields. writeToParcel and
 * the Creator share the order count and then isEnabled.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The chats of a community.
 */
public final class GroupsChatsStatusDto implements Parcelable {
    public static final Parcelable.Creator<GroupsChatsStatusDto> CREATOR = new Creator();

    @SerializedName("count")
    private final Integer count;

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsChatsStatusDto(Integer count, Boolean isEnabled) {
        this.count = count;
        this.isEnabled = isEnabled;
    }

    public final Integer getCount() {
        return this.count;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsChatsStatusDto)) {
            return false;
        }
        GroupsChatsStatusDto dto = (GroupsChatsStatusDto) other;
        // A count of 0 does not equal a null count, so a missing value and a zero make two
        // instances differ.
        return Intrinsics.areEqual(this.count, dto.count) && Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // count 2 with isEnabled TRUE gives (0 * 31 + 2) * 31 + 1231 = 1293.
        result = result * 31 + (this.count == null ? 0 : this.count.hashCode());
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsChatsStatusDto(count=" + this.count + ", isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each value is written with its type tag, so nulls stay null after reading.
        parcel.writeValue(this.count);
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsChatsStatusDto> {
        @Override
        public GroupsChatsStatusDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsChatsStatusDto.class.getClassLoader();
            // The Integer read must come first and the Boolean read second. A different order
            // would fail the casts for non-null values.
            return new GroupsChatsStatusDto((Integer) parcel.readValue(loader), (Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsChatsStatusDto[] newArray(int size) {
            return new GroupsChatsStatusDto[size];
        }
    }
}
