/*
 * Maps three numeric JSON tokens to enum constants through Gson's SerializedName and keeps each
 * token as an int in value. A constant is parcelled by its name: writeToParcel writes name() and
 * Creator calls valueOf on the string it reads, so the names, not the numbers, must match across
 * the round trip.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The age limit of a community.
 */
public enum GroupsGroupFullAgeLimitsDto implements Parcelable {
    @SerializedName("1")
    NO(1),
    @SerializedName("2")
    OVER_16(2),
    @SerializedName("3")
    OVER_18(3);

    public static final Parcelable.Creator<GroupsGroupFullAgeLimitsDto> CREATOR = new Creator();

    private final int value;

    GroupsGroupFullAgeLimitsDto(int value) {
        this.value = value;
    }

    /**
     * Returns the code given in the declaration, for example 3 for OVER_18, whose ordinal is 2.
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

    public static final class Creator implements Parcelable.Creator<GroupsGroupFullAgeLimitsDto> {
        @Override
        public GroupsGroupFullAgeLimitsDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a string that names no constant and
            // NullPointerException for null.
            return GroupsGroupFullAgeLimitsDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupFullAgeLimitsDto[] newArray(int size) {
            return new GroupsGroupFullAgeLimitsDto[size];
        }
    }
}
