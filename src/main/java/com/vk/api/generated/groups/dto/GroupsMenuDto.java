/*
 * Keeps one nullable Boolean from the JSON key is_enabled and can be written to and rebuilt from a
 * Parcel. Null, true and false are three distinct states across equals, hashCode and the parcel.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The menu of a community page.
 */
public final class GroupsMenuDto implements Parcelable {
    public static final Parcelable.Creator<GroupsMenuDto> CREATOR = new Creator();

    @SerializedName("is_enabled")
    private final Boolean isEnabled;

    public GroupsMenuDto(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Returns the boxed value, so callers that unbox it must handle null first.
     */
    public final Boolean getIsEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsMenuDto)) {
            return false;
        }
        GroupsMenuDto dto = (GroupsMenuDto) other;
        // True only when both flags are null or both hold the same Boolean.
        return Intrinsics.areEqual(this.isEnabled, dto.isEnabled);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.isEnabled == null ? 0 : this.isEnabled.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsMenuDto(isEnabled=" + this.isEnabled + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.isEnabled);
    }

    public static final class Creator implements Parcelable.Creator<GroupsMenuDto> {
        @Override
        public GroupsMenuDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsMenuDto.class.getClassLoader();
            // The cast to Boolean matches the single value writeToParcel wrote, and readValue
            // yields null for a written null.
            return new GroupsMenuDto((Boolean) parcel.readValue(loader));
        }

        @Override
        public GroupsMenuDto[] newArray(int size) {
            // Allocates a null-filled array of the requested length, used by Parcel when reading
            // arrays of this type.
            return new GroupsMenuDto[size];
        }
    }
}
