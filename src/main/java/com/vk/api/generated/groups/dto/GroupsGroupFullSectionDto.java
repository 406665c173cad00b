/*
 * Lists fourteen page-section codes from 0 to 13. Gson maps each constant from its numeric token
 * through SerializedName, and each code is stored as an int. A constant is parcelled by its name,
 * and Creator restores it through valueOf, so the numeric codes play no part in parcelling.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A section of a community page.
 */
public enum GroupsGroupFullSectionDto implements Parcelable {
    @SerializedName("0")
    NONE(0),
    @SerializedName("1")
    PHOTOS(1),
    @SerializedName("2")
    TOPICS(2),
    @SerializedName("3")
    AUDIO(3),
    @SerializedName("4")
    VIDEO(4),
    @SerializedName("5")
    MARKET(5),
    @SerializedName("6")
    STORIES(6),
    @SerializedName("7")
    APPS(7),
    @SerializedName("8")
    FOLLOWERS(8),
    @SerializedName("9")
    LINKS(9),
    @SerializedName("10")
    EVENTS(10),
    @SerializedName("11")
    PLACES(11),
    @SerializedName("12")
    CONTACTS(12),
    @SerializedName("13")
    ADDRESSES(13);

    public static final Parcelable.Creator<GroupsGroupFullSectionDto> CREATOR = new Creator();

    private final int value;

    GroupsGroupFullSectionDto(int value) {
        this.value = value;
    }

    /**
     * Returns the declared code, for example 10 for EVENTS, as held in the value field.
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
        // Only the name is written, so the reader must resolve it with valueOf against the same
        // constant names.
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator<GroupsGroupFullSectionDto> {
        @Override
        public GroupsGroupFullSectionDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name with no matching constant and
            // NullPointerException for null.
            return GroupsGroupFullSectionDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupFullSectionDto[] newArray(int size) {
            return new GroupsGroupFullSectionDto[size];
        }
    }
}
