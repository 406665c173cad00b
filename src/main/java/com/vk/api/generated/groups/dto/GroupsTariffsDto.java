/*
 * Wraps one nullable String from the JSON key type, with equality, hashing and Parcel support
 * based on that string alone.
 */
package com.vk.api.generated.groups.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

/**
 * The tariff of a community.
 */
public final class GroupsTariffsDto implements Parcelable {
    public static final Parcelable.Creator<GroupsTariffsDto> CREATOR = new Creator();

    /**
     * Kept as a raw string; nothing here restricts it to a fixed set of values.
     */
    @SerializedName("type")
    private final String type;

    public GroupsTariffsDto(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupsTariffsDto)) {
            return false;
        }
        GroupsTariffsDto dto = (GroupsTariffsDto) other;
        // Matches when both type strings are equal or both are null.
        return Intrinsics.areEqual(this.type, dto.type);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.type == null ? 0 : this.type.hashCode());
        // The hash is type.hashCode(), or 0 when type is null, so equal instances hash alike.
        return result;
    }

    @Override
    public String toString() {
        // Prints, for example, GroupsTariffsDto(type=null) when type is null.
        return "GroupsTariffsDto(type=" + this.type + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null type is written with its own tag and read back as null by the Creator.
        parcel.writeValue(this.type);
    }

    public static final class Creator implements Parcelable.Creator<GroupsTariffsDto> {
        @Override
        public GroupsTariffsDto createFromParcel(Parcel parcel) {
            ClassLoader loader = GroupsTariffsDto.class.getClassLoader();
            return new GroupsTariffsDto((String) parcel.readValue(loader));
        }

        @Override
        public GroupsTariffsDto[] newArray(int size) {
            return new GroupsTariffsDto[size];
        }
    }
}
