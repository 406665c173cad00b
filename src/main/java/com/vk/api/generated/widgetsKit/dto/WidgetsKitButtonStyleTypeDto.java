/*
 * Enum of the four button style keys that Gson maps from JSON strings via SerializedName. Parcels
 * carry the Java constant name rather than the JSON string, and the nested creator turns that name
 * back into the constant.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitButtonStyleTypeDto implements Parcelable {
    @SerializedName("outline")
    OUTLINE("outline"),
    @SerializedName("tertiary")
    TERTIARY("tertiary"),
    @SerializedName("primary")
    PRIMARY("primary"),
    @SerializedName("secondary")
    SECONDARY("secondary");

    public static final Parcelable.Creator<WidgetsKitButtonStyleTypeDto> CREATOR = new WidgetsKitButtonStyleTypeDtoCreator();
    private final String value;

    WidgetsKitButtonStyleTypeDto(String str) {
        this.value = str;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This writes name(), for example "PRIMARY", not the lowercase value. Renaming a constant
        // therefore breaks parcels that were written earlier.
        parcel.writeString(name());
    }

    public static final class WidgetsKitButtonStyleTypeDtoCreator implements Parcelable.Creator<WidgetsKitButtonStyleTypeDto> {
        @Override
        public final WidgetsKitButtonStyleTypeDto createFromParcel(Parcel parcel) {
            // valueOf throws IllegalArgumentException for a name that matches no constant.
            return WidgetsKitButtonStyleTypeDto.valueOf(parcel.readString());
        }

        @Override
        public final WidgetsKitButtonStyleTypeDto[] newArray(int i) {
            return new WidgetsKitButtonStyleTypeDto[i];
        }
    }
}
