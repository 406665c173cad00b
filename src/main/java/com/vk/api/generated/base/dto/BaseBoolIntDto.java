/*
 * Maps the API's 0 and 1 to two constants for Gson and keeps the number in value. It crosses a
 * Parcel by the constant's name.
 */
package com.vk.api.generated.base.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The API's boolean written as a number: 0 or 1.
 */
public enum BaseBoolIntDto implements Parcelable {
    @SerializedName("0")
    NO(0),
    @SerializedName("1")
    YES(1);

    public static final Parcelable.Creator<BaseBoolIntDto> CREATOR = new Creator();

    private final int value;

    BaseBoolIntDto(int value) {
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
        // Stores the constant's name, not its number, so the reader must know the same constant
        // names.
        parcel.writeString(name());
    }

    public static final class Creator implements Parcelable.Creator<BaseBoolIntDto> {
        @Override
        public BaseBoolIntDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name with no constant and
            // NullPointerException for null.
            return BaseBoolIntDto.valueOf(parcel.readString());
        }

        @Override
        public BaseBoolIntDto[] newArray(int size) {
            return new BaseBoolIntDto[size];
        }
    }
}
