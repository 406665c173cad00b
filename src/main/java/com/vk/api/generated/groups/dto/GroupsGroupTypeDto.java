/*
 * Maps the three string tokens group, page and event to constants through Gson's SerializedName
 * and keeps the same token in value. A constant is parcelled by its name, and Creator restores it
 * through valueOf.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a community.
 */
public enum GroupsGroupTypeDto implements Parcelable {
    @SerializedName("group")
    GROUP("group"),
    @SerializedName("page")
    PAGE("page"),
    @SerializedName("event")
    EVENT("event");

    public static final Parcelable.Creator<GroupsGroupTypeDto> CREATOR = new Creator();

    private final String value;

    GroupsGroupTypeDto(String value) {
        this.value = value;
    }

    /**
     * Returns the lowercase JSON token, for example "page" for PAGE, while name() gives "PAGE".
     * Parcels use name(), not this value.
     */
    public final String getValue() {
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

    public static final class Creator implements Parcelable.Creator<GroupsGroupTypeDto> {
        @Override
        public GroupsGroupTypeDto createFromParcel(Parcel parcel) {
            // valueOf expects the constant name, so a token such as "page" would throw
            // IllegalArgumentException here.
            return GroupsGroupTypeDto.valueOf(parcel.readString());
        }

        @Override
        public GroupsGroupTypeDto[] newArray(int size) {
            return new GroupsGroupTypeDto[size];
        }
    }
}
