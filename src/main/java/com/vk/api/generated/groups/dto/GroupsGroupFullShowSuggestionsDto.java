/*
 * Wraps one nullable integer that Gson reads from the value key and that passes between Android
 * components as a Parcelable. writeToParcel and Creator move that single value, and equals and
 * hashCode depend on it alone.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * Whether a community shows suggested posts.
 */
public final class GroupsGroupFullShowSuggestionsDto implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<GroupsGroupFullShowSuggestionsDto> CREATOR = new Creator();

    @SerializedName("value")
    private final Integer value;

    public GroupsGroupFullShowSuggestionsDto(Integer value) {
        this.value = value;
    }

    public final Integer getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsGroupFullShowSuggestionsDto)) {
            return false;
        }
        GroupsGroupFullShowSuggestionsDto dto = (GroupsGroupFullShowSuggestionsDto) other;
        // Null-safe comparison: two nulls are equal, and a null never equals a number.
        return Intrinsics.areEqual(this.value, dto.value);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // An Integer hashes to its value, so value=1 gives 1. Null and 0 both hash to 0, but they
        // are not equal.
        result = result * 31 + (this.value == null ? 0 : this.value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsGroupFullShowSuggestionsDto(value=" + this.value + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type tag written by writeValue keeps a null value apart from 0.
        parcel.writeValue(this.value);
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupFullShowSuggestionsDto> {
        @Override
        public GroupsGroupFullShowSuggestionsDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsGroupFullShowSuggestionsDto.class.getClassLoader();
            // The cast expects the Integer that writeToParcel wrote, and the loader is passed to
            // readValue for resolving types.
            return new GroupsGroupFullShowSuggestionsDto((Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsGroupFullShowSuggestionsDto[] newArray(int size) {
            return new GroupsGroupFullShowSuggestionsDto[size];
        }
    }
}
