/*
 * Maps six numeric JSON tokens to enum constants through Gson's SerializedName and keeps each code
 * as an int. Constants are parcelled by name, and Creator turns the name back into a constant
 * through valueOf.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's membership in a community.
 */
public enum GroupsGroupFullMemberStatusDto implements Parcelable {
    @SerializedName("0")
    NOT_A_MEMBER(0),
    @SerializedName("1")
    MEMBER(1),
    @SerializedName("2")
    NOT_SURE(2),
    @SerializedName("3")
    DECLINED(3),
    @SerializedName("4")
    HAS_SENT_A_REQUEST(4),
    @SerializedName("5")
    INVITED(5);

    public static final Parcelable.Creator<GroupsGroupFullMemberStatusDto> CREATOR = new Creator();

    private final int value;

    GroupsGroupFullMemberStatusDto(int value) {
        this.value = value;
    }

    /**
     * Returns the declared code, for example 4 for HAS_SENT_A_REQUEST. The code is stored in its
     * own field and is not read from ordinal().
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
        // Writes the constant's name, so the writer and the reader must agree on constant names.
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupFullMemberStatusDto> {
        @Override
        public GroupsGroupFullMemberStatusDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException on an unknown name and NullPointerException
            // on null.
            return GroupsGroupFullMemberStatusDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupFullMemberStatusDto[] newArray(int size) {
            return new GroupsGroupFullMemberStatusDto[size];
        }
    }
}
