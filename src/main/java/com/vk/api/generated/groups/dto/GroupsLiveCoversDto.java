/*
 * Wraps one nullable Boolean that Gson reads from is_enabled and that moves between Android
 * components as a Parcelable. GroupsGroupFullDto.getLiveCoversEnabled reads it through
 * getIsEnabled and counts only Boolean.TRUE as enabled. writeToParcel and Creator move the single
 * value, and equals and hashCode depend on it alone.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Live covers of a community.
 */
public final class GroupsLiveCoversDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsLiveCoversDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsLiveCoversDto(Boolean isEnabled) {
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
        if (!(other instanceof GroupsLiveCoversDto)) {
            return false;
        }
        GroupsLiveCoversDto dto = (GroupsLiveCoversDto) other;
        // Null-safe comparison, so a null isEnabled equals only another null.
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Boolean.TRUE hashes to 1231, Boolean.FALSE to 1237 and null to 0.
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsLiveCoversDto(isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type tag written by writeValue keeps null separate from false.
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsLiveCoversDto> {
        @Override
        public GroupsLiveCoversDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsLiveCoversDto.class.getClassLoader();
            // The cast expects the Boolean that writeToParcel wrote.
            return new GroupsLiveCoversDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsLiveCoversDto[] newArray(int size) {
            return new GroupsLiveCoversDto[size];
        }
    }
}
