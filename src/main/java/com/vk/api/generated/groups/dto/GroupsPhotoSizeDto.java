/*
 * Stores a nullable width and height from the JSON keys of the same names and passes them through
 * a Parcel. The two numbers are kept as given, with no range or sign checks, and either may be
 * null. Equality and hashing cover both, in the order width then height.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * A size of a community photo.
 */
public final class GroupsPhotoSizeDto implements Parcelable {
    public static final Parcelable.Creator<GroupsPhotoSizeDto> CREATOR = new Creator();

    @SerializedName("width")
    private final Integer width;

    @SerializedName("height")
    private final Integer height;

    public GroupsPhotoSizeDto(Integer width, Integer height) {
        this.width = width;
        this.height = height;
    }

    public final Integer getWidth() {
        return this.width;
    }

    public final Integer getHeight() {
        return this.height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsPhotoSizeDto)) {
            return false;
        }
        GroupsPhotoSizeDto dto = (GroupsPhotoSizeDto) other;
        // A 2 by 3 size is not equal to a 3 by 2 size, since each field is compared only with its
        // counterpart.
        return Intrinsics.areEqual(this.width, dto.width) && Intrinsics.areEqual(this.height, dto.height);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.width == null ? 0 : this.width.hashCode());
        result = result * 31 + (this.height == null ? 0 : this.height.hashCode());
        // Width 2 and height 3 hash to (0*31+2)*31+3 = 65, while 3 and 2 give 95, so swapped
        // dimensions get different hashes.
        return result;
    }

    @Override
    public String toString() {
        return "GroupsPhotoSizeDto(width=" + this.width + ", height=" + this.height + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.width);
        // Width is written before height, and createFromParcel reads them in that order; since
        // both are Integer, a swap on one side would not fail but would silently exchange them.
        parcel.writeValue(this.height);
    }

    public static final class Creator implements Parcelable.Creator<GroupsPhotoSizeDto> {
        @Override
        public GroupsPhotoSizeDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsPhotoSizeDto.class.getClassLoader();
            return new GroupsPhotoSizeDto((Integer) parcel.readValue(loader), (Integer) parcel.readValue(loader));
        }

        @Override
        public GroupsPhotoSizeDto[] newArray(int size) {
            return new GroupsPhotoSizeDto[size];
        }
    }
}
