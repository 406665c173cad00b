/*
 * Lists the three vertical alignments that Gson maps from the JSON strings top, center and bottom,
 * and lets a constant travel through a Parcel by its constant name.
 */
package com.vk.api.generated.widgetsKit.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum WidgetsKitVerticalAlignDto implements Parcelable {
    @SerializedName(value = "top")
    TOP("top"),
    @SerializedName(value = "center")
    CENTER("center"),
    @SerializedName(value = "bottom")
    BOTTOM("bottom");
    
    public static final android.os.Parcelable.Creator<WidgetsKitVerticalAlignDto> CREATOR = new WidgetsKitVerticalAlignDtoCreator();
    private final String value;

    public static final class WidgetsKitVerticalAlignDtoCreator implements android.os.Parcelable.Creator<WidgetsKitVerticalAlignDto> {

        public final WidgetsKitVerticalAlignDto createFromParcel(Parcel parcel) {
            // The parcel carries name(), such as TOP, not the lowercase JSON string; valueOf
            // throws IllegalArgumentException for a name that matches no constant.
            return WidgetsKitVerticalAlignDto.valueOf(parcel.readString());
        }

        public final WidgetsKitVerticalAlignDto[] newArray(int size) {
            return new WidgetsKitVerticalAlignDto[size];
        }
    }

    private WidgetsKitVerticalAlignDto(String str) {
        this.value = str;
    }

    public static WidgetsKitVerticalAlignDto[] getAll() {
        // Returns a new array on each call, in declaration order.
        return new WidgetsKitVerticalAlignDto[]{TOP, CENTER, BOTTOM};
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the Java constant name, so renaming a constant changes what createFromParcel
        // accepts.
        parcel.writeString(name());
    }
}
