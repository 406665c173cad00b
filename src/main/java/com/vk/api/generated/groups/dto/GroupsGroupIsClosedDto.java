/*
 * Maps three numeric JSON tokens to constants through Gson's SerializedName and stores each code
 * as an int. A constant is parcelled by its name, and Creator restores it through valueOf.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Whether a community is open (0), closed (1) or private (2).
 */
public enum GroupsGroupIsClosedDto implements Parcelable {
    @SerializedName("0")
    OPEN(0),
    @SerializedName("1")
    CLOSED(1),
    @SerializedName("2")
    PRIVATE(2);

    public static final Parcelable.Creator<GroupsGroupIsClosedDto> CREATOR = new Creator();

    private final int value;

    GroupsGroupIsClosedDto(int value) {
        this.value = value;
    }

    /**
     * Returns the declared code, for example 2 for PRIVATE, from the value field rather than from
     * the ordinal.
     */
    public final int getValue() {
        return this.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupIsClosedDto> {
        @Override
        public GroupsGroupIsClosedDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException on an unknown name and NullPointerException
            // on null.
            return GroupsGroupIsClosedDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupIsClosedDto[] newArray(int size) {
            return new GroupsGroupIsClosedDto[size];
        }
    }
}
