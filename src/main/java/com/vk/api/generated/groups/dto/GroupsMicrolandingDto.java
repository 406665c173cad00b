/*
 * Holds a single nullable String from the JSON key url and moves it through a Parcel, with
 * equality based on that string. The string is stored as received; nothing here parses or
 * validates it.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The microlanding of a community.
 */
public final class GroupsMicrolandingDto implements Parcelable {
    public static final Parcelable.Creator<GroupsMicrolandingDto> CREATOR = new Creator();

    @SerializedName("url")
    private final String url;

    public GroupsMicrolandingDto(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsMicrolandingDto)) {
            return false;
        }
        GroupsMicrolandingDto dto = (GroupsMicrolandingDto) other;
        // Two instances are equal when their strings are equal by String.equals, or when both are
        // null.
        return Intrinsics.areEqual(this.url, dto.url);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The hash equals the string's own hashCode, or 0 for null, which keeps it consistent with
        // equals.
        result = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "GroupsMicrolandingDto(url=" + this.url + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags the value as a string or as null, so readValue in the Creator can
        // rebuild it.
        parcel.writeValue(this.url);
    }

    public static final class Creator implements Parcelable.Creator<GroupsMicrolandingDto> {
        @Override
        public GroupsMicrolandingDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsMicrolandingDto.class.getClassLoader();
            // Reads the single value back; it comes out null if null was written.
            return new GroupsMicrolandingDto((String) parcel.readValue(loader));
        }

        @Override
        public GroupsMicrolandingDto[] newArray(int size) {
            return new GroupsMicrolandingDto[size];
        }
    }
}
