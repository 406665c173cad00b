/*
 * Keeps one nullable String from the JSON key status, and can be compared, hashed and passed
 * through a Parcel by that value. Nothing is checked or converted on the way in or out.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The admin app status of a community.
 */
public final class GroupsVkAdminStatusDto implements Parcelable {
    /**
     * Parcel looks up this static CREATOR field by name when rebuilding instances.
     */
    public static final Parcelable.Creator<GroupsVkAdminStatusDto> CREATOR = new Creator();

    @SerializedName("status")
    private final String status;

    public GroupsVkAdminStatusDto(String status) {
        this.status = status;
    }

    public final String getStatus() {
        // Returns the stored string unchanged, possibly null.
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsVkAdminStatusDto)) {
            return false;
        }
        GroupsVkAdminStatusDto dto = (GroupsVkAdminStatusDto) other;
        // Null-safe comparison in which null equals only null.
        return Intrinsics.areEqual(this.status, dto.status);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The result is status.hashCode(), or 0 for null, keeping hashCode consistent with equals.
        result = result * 31 + (this.status == null ? 0 : this.status.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsVkAdminStatusDto(status=" + this.status + ")";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.status);
    }

    public static final class Creator implements Parcelable.Creator<GroupsVkAdminStatusDto> {
        @Override
        public GroupsVkAdminStatusDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsVkAdminStatusDto.class.getClassLoader();
            // The cast to String matches the one value written by writeToParcel.
            return new GroupsVkAdminStatusDto((String) parcel.readValue(loader));
        }

        @Override
        public GroupsVkAdminStatusDto[] newArray(int size) {
            return new GroupsVkAdminStatusDto[size];
        }
    }
}
