/*
 * Lists three manager levels, each with a numeric code, which Gson maps from the JSON strings "1",
 * "2" and "3". It passes a level as a Parcelable by its constant name.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The level of a community manager.
 */
public enum GroupsGroupAdminLevelDto implements Parcelable {
    @SerializedName("1")
    MODERATOR(1),
    @SerializedName("2")
    EDITOR(2),
    @SerializedName("3")
    ADMINISTRATOR(3);

    public static final Parcelable.Creator<GroupsGroupAdminLevelDto> CREATOR = new Creator();

    /**
     * The numeric code, from 1 to 3, which matches each constant's SerializedName.
     */
    private final int value;

    GroupsGroupAdminLevelDto(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes name(), such as "EDITOR", not the numeric value, so renaming a constant breaks
        // reading parcels that carry the old name.
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupAdminLevelDto> {
        @Override
        public GroupsGroupAdminLevelDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            return GroupsGroupAdminLevelDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupAdminLevelDto[] newArray(int size) {
            return new GroupsGroupAdminLevelDto[size];
        }
    }
}
