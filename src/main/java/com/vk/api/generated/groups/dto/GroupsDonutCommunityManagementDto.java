/*
 * Holds a single nullable flag read by Gson from "is_enabled" and passes it between Android
 * components as a Parcelable. equals, hashCode, toString and the parcel format all depend on that
 * one field.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Paid subscription settings of a community.
 */
public final class GroupsDonutCommunityManagementDto implements Parcelable {
    public static final Parcelable.Creator<GroupsDonutCommunityManagementDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsDonutCommunityManagementDto(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsDonutCommunityManagementDto)) {
            return false;
        }
        GroupsDonutCommunityManagementDto dto = (GroupsDonutCommunityManagementDto) other;
        // The three states TRUE, FALSE and null all count as distinct.
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // TRUE hashes to 1231, FALSE to 1237 and null to 0.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsDonutCommunityManagementDto(isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null flag is written as null, so after unparceling it is still null rather than FALSE.
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsDonutCommunityManagementDto> {
        @Override
        public GroupsDonutCommunityManagementDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsDonutCommunityManagementDto.class.getClassLoader();
            // The class's own loader is handed to readValue, and the cast restores the Boolean.
            return new GroupsDonutCommunityManagementDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsDonutCommunityManagementDto[] newArray(int size) {
            return new GroupsDonutCommunityManagementDto[size];
        }
    }
}
